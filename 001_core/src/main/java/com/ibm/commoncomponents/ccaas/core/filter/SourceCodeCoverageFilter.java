/*
 * Checks the id and fileUUID query parameters of a request. At the first one found bad it stops
 * the request with status 400 and a CCaaSBadRequestURLParamsException message; otherwise it passes
 * the request down the filter chain. id is checked on its own first, then fileUUID together with
 * id.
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

public class SourceCodeCoverageFilter implements Filter {

	private static final String ID = "id";
	private static final String FILE_UUID = "fileUUID";

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

		if (URLParamsUtilities.isBadId(request.getParameter(ID))) {
			((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.getOutputStream().print(new CCaaSBadRequestURLParamsException(ID, request.getParameter(ID)).getMessage());
		} else if (URLParamsUtilities.isBadFileUUID(request.getParameter(ID), request.getParameter(FILE_UUID))) {
			((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.getOutputStream().print(new CCaaSBadRequestURLParamsException(FILE_UUID, request.getParameter(FILE_UUID)).getMessage());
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
