/*
 * Checks the type, id1 and id2 query parameters of a request, in that order. The first one that
 * URLParamsUtilities reports as bad gets status 400 and the message of a
 * CCaaSBadRequestURLParamsException naming it. Both ids go through the same isBadId rule. The
 * request is handed to the next element of the filter chain only when all three pass.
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

public class CompareCCResultFilter implements Filter {

	private static final String TYPE = "type";
	private static final String ID1 = "id1";
	private static final String ID2 = "id2";

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

		if (URLParamsUtilities.isBadResultType(request.getParameter(TYPE))) {
			((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.getOutputStream().print(new CCaaSBadRequestURLParamsException(TYPE, request.getParameter(TYPE)).getMessage());
		} else if (URLParamsUtilities.isBadId(request.getParameter(ID1))) {
			((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.getOutputStream().print(new CCaaSBadRequestURLParamsException(ID1, request.getParameter(ID1)).getMessage());
		} else if (URLParamsUtilities.isBadId(request.getParameter(ID2))) {
			((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.getOutputStream().print(new CCaaSBadRequestURLParamsException(ID2, request.getParameter(ID2)).getMessage());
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
