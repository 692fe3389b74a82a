/*
 * Checks the four query parameters of a result-filtering request in a fixed order: type, filter,
 * filterType and ids. Each has its own URLParamsUtilities rule, and the request is rejected at the
 * first one found bad. A rejection sets status 400 and prints the message of a
 * CCaaSBadRequestURLParamsException built from the parameter name and its raw value, and the chain
 * is not called. A request that passes all four goes on to the next filter or the target resource.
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

public class FilterCCResultFilter implements Filter {

	private static final String TYPE = "type";
	private static final String FILTER = "filter";
	private static final String FILTER_TYPE = "filterType";
	private static final String IDS = "ids";

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

		if (URLParamsUtilities.isBadResultType(request.getParameter(TYPE))) {
			((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.getOutputStream().print(new CCaaSBadRequestURLParamsException(TYPE, request.getParameter(TYPE)).getMessage());
		} else if (URLParamsUtilities.isBadFilterString(request.getParameter(FILTER))) {
			((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.getOutputStream().print(new CCaaSBadRequestURLParamsException(FILTER, request.getParameter(FILTER)).getMessage());
		} else if (URLParamsUtilities.isBadContentFilterType(request.getParameter(FILTER_TYPE))) {
			((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.getOutputStream().print(new CCaaSBadRequestURLParamsException(FILTER_TYPE, request.getParameter(FILTER_TYPE)).getMessage());
		} else if (URLParamsUtilities.isBadIds(request.getParameter(IDS))) {
			((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.getOutputStream().print(new CCaaSBadRequestURLParamsException(IDS, request.getParameter(IDS)).getMessage());
		} else {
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
