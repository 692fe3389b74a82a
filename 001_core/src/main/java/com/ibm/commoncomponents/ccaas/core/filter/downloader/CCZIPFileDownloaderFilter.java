/*
 * Rejects download requests whose id or fileName query parameter fails the URLParamsUtilities
 * checks, answering 400 with the exception's message as the body; otherwise the request passes
 * down the chain unchanged. The id check runs first, so when both parameters are bad only the id
 * is reported.
 */
package com.ibm.commoncomponents.ccaas.core.filter.downloader;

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

public class CCZIPFileDownloaderFilter implements Filter {

	private static final String ID = "id";
	private static final String FILENAME = "fileName";

	/**
	 * The response is cast to HttpServletResponse to set the status, so this filter expects HTTP
	 * requests.
	 */
	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {

		// A rejected request never reaches chain.doFilter, so the target servlet does not run.
		if (URLParamsUtilities.isBadId(request.getParameter(ID))) {
			((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.getOutputStream().print(new CCaaSBadRequestURLParamsException(ID, request.getParameter(ID)).getMessage());
		} else if(URLParamsUtilities.isBadName(request.getParameter(FILENAME))){
			((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.getOutputStream().print(new CCaaSBadRequestURLParamsException(FILENAME, request.getParameter(FILENAME)).getMessage());
		} else {
			chain.doFilter(request, response);
		}

	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		// no operation
	}

	@Override
	public void destroy() {
		// no operation
	}

}
