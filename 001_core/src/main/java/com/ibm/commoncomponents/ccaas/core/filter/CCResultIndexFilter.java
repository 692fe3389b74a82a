/*
 * Validates query parameters according to the HTTP method before the request reaches the rest of
 * the filter chain. GET and DELETE must carry acceptable ids. POST must carry acceptable paths,
 * buildId, buildName and buildTime, checked in that order so that only the first failing one is
 * reported. A rejected request gets status 400 and a body holding the message of a
 * CCaaSBadRequestURLParamsException for that parameter, and goes no further. Methods other than
 * these three pass through unchecked.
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
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CCResultIndexFilter implements Filter {

	private static final String IDS = "ids";
	/**
	 * The method names are lower case but are compared with equalsIgnoreCase, so a getMethod value
	 * of GET matches.
	 */
	private static final String HTTP_GET = "get";
	private static final String HTTP_DELETE = "delete";
	private static final String HTTP_POST = "post";
	private static final String PATHS = "paths";
	private static final String BUILD_ID = "buildId";
	private static final String BUILD_NAME = "buildName";
	private static final String BUILD_TIME = "buildTime";
	
	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

		// A GET whose ids pass fails the DELETE and POST tests as well and is forwarded by the
		// final else.
		if (((HttpServletRequest) request).getMethod().equalsIgnoreCase(HTTP_GET)
				&& URLParamsUtilities.isBadIds(request.getParameter(IDS))) {
			((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.getOutputStream().print(new CCaaSBadRequestURLParamsException(IDS, request.getParameter(IDS)).getMessage());
		} else if (((HttpServletRequest) request).getMethod().equalsIgnoreCase(HTTP_DELETE)
				&& URLParamsUtilities.isBadIds(request.getParameter(IDS))) {
			((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.getOutputStream().print(new CCaaSBadRequestURLParamsException(IDS, request.getParameter(IDS)).getMessage());
		} else if (((HttpServletRequest) request).getMethod().equalsIgnoreCase(HTTP_POST)) {
			if (URLParamsUtilities.isBadPaths(request.getParameter(PATHS))) {
				((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
				response.getOutputStream().print(new CCaaSBadRequestURLParamsException(PATHS, request.getParameter(PATHS)).getMessage());
			} else if (URLParamsUtilities.isBadBuildId(request.getParameter(BUILD_ID))) {
				((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
				response.getOutputStream().print(new CCaaSBadRequestURLParamsException(BUILD_ID, request.getParameter(BUILD_ID)).getMessage());
			} else if (URLParamsUtilities.isBadBuildName(request.getParameter(BUILD_NAME))) {
				((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
				response.getOutputStream().print(new CCaaSBadRequestURLParamsException(BUILD_NAME, request.getParameter(BUILD_NAME)).getMessage());
			} else if (URLParamsUtilities.isBadBuildTime(request.getParameter(BUILD_TIME))) {
				((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
				response.getOutputStream().print(new CCaaSBadRequestURLParamsException(BUILD_TIME, request.getParameter(BUILD_TIME)).getMessage());
			} else {
				chain.doFilter(request, response);
			}
		} else {
			// Covers GET or DELETE with acceptable ids, and every method other than GET, DELETE
			// and POST, such as PUT.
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
