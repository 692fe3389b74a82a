package com.ibm.commoncomponents.ccaas.core.http.request;

import com.ibm.commoncomponents.ccaas.core.servlets.ServletUtilities;

import java.io.File;
import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * A GET request whose body is written to a local file instead of being read as text.
 */
public class HttpDownloadRequest extends HttpGetRequest {
	
	/**
	 * Constructor
	 * @param url the URL
	 * @param sf The SSLSocketFactory (may be null)
	 * @param verifier the HostnameVerifier (may be null)
	 * @param encodedAuthentication The authentication (username:password) BASE64 encoded (may be null)
	 * @param authMethod The authentication scheme sent before the credentials (may be null)
	 * @throws IOException
	 */
	public HttpDownloadRequest(String url, SSLSocketFactory sf, HostnameVerifier verifier, char[] encodedAuthentication, String authMethod) throws IOException {
		super(url, sf, verifier, encodedAuthentication, authMethod);
	}
	
	/**
	 * Downloads a file
	 * @param filePath the local path the download is written to
	 * @return a File instance
	 * @throws IOException
	 */
	public File download(final String filePath) throws IOException {
		// getInputStream() throws ConnectException on any status other than 200 before transfer
		// runs, so no file is written then. The connection is closed once transfer ends.
		try {
			return ServletUtilities.transfer(getInputStream(), filePath);
		} finally {
			disconnect();
		}
	}
}
