/*
 * Validates the id and name query parameters before the request continues along the filter chain.
 * id is checked first with URLParamsUtilities.isBadId, and name second with isBadName. The first
 * failure sets status 400 and prints the message of a CCaaSBadRequestURLParamsException holding
 * that parameter's name and value, and the request goes no further.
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

public class RenameCCResultIndexFilter implements Filter {

	private static final String ID = "id";
	private static final String NAME = "name";

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

		if (URLParamsUtilities.isBadId(request.getParameter(ID))) {
			((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.getOutputStream().print(new CCaaSBadRequestURLParamsException(ID, request.getParameter(ID)).getMessage());
		} else if (URLParamsUtilities.isBadName(request.getParameter(NAME))) {
			((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.getOutputStream().print(new CCaaSBadRequestURLParamsException(NAME, request.getParameter(NAME)).getMessage());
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
