package com.ibm.commoncomponents.cchttp.internal.core.request.utilities;

import com.ibm.commoncomponents.cchttp.internal.core.request.factory.HttpRequestFactory;

import java.io.File;
import java.io.IOException;

/**
 * <p> Utility class performing operations.
 * 
 */
public class HttpRequestUtility {

	// Constructor.
	private HttpRequestUtility() {
		// Throwing here also stops creation through reflection, so the class is used only through
		// its static methods.
		throw new IllegalStateException("Utility classes, which are collections of static members, are not meant to be instantiated.");
	}

	/**
	 * This method performs HTTP GET request and returns the API response.
	 * @param requestURL request URL as a string.
	 * @return response as a string.
	 */
	public static String performGetRequest(String requestURL) throws IOException {
		// A new factory per call, so separate requests never share a connection.
		HttpRequestFactory httpRequestFactory = HttpRequestFactory.getInstance();
		httpRequestFactory.prepareGetRequest(requestURL);
		return httpRequestFactory.send();
	}

	/**
	 * This method performs HTTP POST request and returns the API response.
	 * @param requestURL request URL as a string.
	 * @return response as a string.
	 */
	public static String performPostRequest(String requestURL) throws IOException {
		HttpRequestFactory httpRequestFactory = HttpRequestFactory.getInstance();
		httpRequestFactory.preparePostRequest(requestURL);
		return httpRequestFactory.send();
	}

	/**
	 * This method performs HTTP DELETE request on the httpURLConnection and returns the API response.
	 * @param requestURL request URL as a string.
	 * @return response as a string.
	 */
	public static String performDeleteRequest(String requestURL) throws IOException {
		HttpRequestFactory httpRequestFactory = HttpRequestFactory.getInstance();
		httpRequestFactory.prepareDeleteRequest(requestURL);
		return httpRequestFactory.send();
	}

	/**
	 * This method performs HTTP GET file download request and returns the requested file.
	 * @param requestURL request URL as a string.
	 * @param filePath file path as a string where the file content needs to be downloaded.
	 * @return the file.
	 */
	public static File performFileDownloadRequest(String requestURL, String filePath) throws IOException {
		HttpRequestFactory httpRequestFactory = HttpRequestFactory.getInstance();
		// Downloads are prepared as GET requests. A non-200 code throws before the target file is
		// opened.
		httpRequestFactory.prepareGetRequest(requestURL);
		return httpRequestFactory.download(filePath);
	}

}
