/*
 * Guards a request on its ids query parameter. If URLParamsUtilities.isBadIds rejects it, the
 * response gets status 400 and the message of a CCaaSBadRequestURLParamsException naming ids and
 * its value; otherwise the request continues down the filter chain. The check applies whatever the
 * HTTP method.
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

public class FileDeleterFilter implements Filter {

	private static final String IDS = "ids";

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

		if (URLParamsUtilities.isBadIds(request.getParameter(IDS))) {
			((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.getOutputStream().print(new CCaaSBadRequestURLParamsException(IDS, request.getParameter(IDS)).getMessage());
		} else {
			// This call is skipped on rejection, so nothing further in the chain sees the request.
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
