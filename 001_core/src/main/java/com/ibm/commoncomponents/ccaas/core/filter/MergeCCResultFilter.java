/*
 * Rejects a request with status 400 when URLParamsUtilities finds its type or ids query parameter
 * bad, writing the message of a CCaaSBadRequestURLParamsException for the offending parameter.
 * Otherwise it forwards the request down the filter chain. type is checked first, so when both are
 * bad only type is reported.
 */
package com.ibm.commoncomponents.ccaas.core.filter;

import com.ibm.commoncomponents.ccaas.core.exception.CCaaSBadRequestURLParamsException;
import com.ibm.commoncomponents.ccaas.core.utilities.URLParamsUtilities;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

public class MergeCCResultFilter implements Filter {

	private static final String TYPE = "type";
	private static final String IDS = "ids";

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

		if (URLParamsUtilities.isBadResultType(request.getParameter(TYPE))) {
			((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.getOutputStream().print(new CCaaSBadRequestURLParamsException(TYPE, request.getParameter(TYPE)).getMessage());
		} else if (URLParamsUtilities.isBadIds(request.getParameter(IDS))) {
			((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.getOutputStream().print(new CCaaSBadRequestURLParamsException(IDS, request.getParameter(IDS)).getMessage());
		} else {
			// Forwarding happens only here; both rejection branches end the request in this
			// filter.
			chain.doFilter(request, response);
		}

	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {

	}

	@Override
	public void destroy() {

	}

}
