/*
 * Validates an upload request before it reaches the rest of the filter chain. It first attaches
 * multipart size limits as a request attribute. It then checks buildId, buildName and buildTime,
 * and finally the uploaded file, through URLParamsUtilities, stopping at the first failure. A
 * failing parameter gets status 400 with a CCaaSBadRequestURLParamsException message; a failing
 * file gets 400 with the message of a CCaaSBadRequestFileUploadException built without arguments.
 */
package com.ibm.commoncomponents.ccaas.core.filter;

import com.ibm.commoncomponents.ccaas.core.exception.CCaaSBadRequestFileUploadException;
import com.ibm.commoncomponents.ccaas.core.exception.CCaaSBadRequestURLParamsException;
import com.ibm.commoncomponents.ccaas.core.utilities.URLParamsUtilities;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.MultipartConfigElement;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

public class FileUploaderFilter implements Filter {

	private static final String BUILD_ID = "buildId";
	private static final String BUILD_NAME = "buildName";
	private static final String BUILD_TIME = "buildTime";
	
	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

		// Lets Jetty parse the multipart upload with these size limits
		MultipartConfigElement multipartConfigElement = new MultipartConfigElement(null, 104857600l, 524288000l, 52428800);
		// The constructor arguments are location, maximum file size, maximum request size and file
		// size threshold. Here that is a null location, 104857600 bytes (100 MiB) per file,
		// 524288000 bytes (500 MiB) per request, and 52428800 bytes (50 MiB) before a part is
		// written to disk. The attribute is set before any parameter is read, so the limits are in
		// place when the body is parsed.
		request.setAttribute("org.eclipse.jetty.multipartConfig", multipartConfigElement);

		if (URLParamsUtilities.isBadBuildId(request.getParameter(BUILD_ID))) {
			((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.getOutputStream().print(new CCaaSBadRequestURLParamsException(BUILD_ID, request.getParameter(BUILD_ID)).getMessage());
		} else if (URLParamsUtilities.isBadBuildName(request.getParameter(BUILD_NAME))) {
			((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.getOutputStream().print(new CCaaSBadRequestURLParamsException(BUILD_NAME, request.getParameter(BUILD_NAME)).getMessage());
		} else if (URLParamsUtilities.isBadBuildTime(request.getParameter(BUILD_TIME))) {
			((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.getOutputStream().print(new CCaaSBadRequestURLParamsException(BUILD_TIME, request.getParameter(BUILD_TIME)).getMessage());
		} else if (URLParamsUtilities.isBadUploadedFile(request)) {
			((HttpServletResponse) response).setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.getOutputStream().print(new CCaaSBadRequestFileUploadException().getMessage());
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
