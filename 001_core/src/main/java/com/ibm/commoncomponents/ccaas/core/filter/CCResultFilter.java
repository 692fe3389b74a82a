/*
 * Rejects a request with HTTP 400 when its type or id query parameter fails the matching
 * URLParamsUtilities check, and otherwise passes it down the filter chain. The type check runs
 * first, so a request that is bad in both reports only type. The response body is the message of a
 * CCaaSBadRequestURLParamsException built from the parameter's name and its value.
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

public class CCResultFilter implements Filter {

	private static final String TYPE = "type";
	private static final String ID = "id";
	
	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

		if (URLParamsUtilities.isBadResultType(request.getParameter(TYPE))) {
			((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.getOutputStream().print(new CCaaSBadRequestURLParamsException(TYPE, request.getParameter(TYPE)).getMessage());
		} else if (URLParamsUtilities.isBadId(request.getParameter(ID))) {
			((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.getOutputStream().print(new CCaaSBadRequestURLParamsException(ID, request.getParameter(ID)).getMessage());
		} else {
			// This is the only call into the chain: on either rejection the chain is never called,
			// so the downstream resource does not run.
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
