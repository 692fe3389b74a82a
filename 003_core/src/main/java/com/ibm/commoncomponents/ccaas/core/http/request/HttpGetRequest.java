package com.ibm.commoncomponents.ccaas.core.http.request;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * The constructor is package-private, so only this package creates GET requests.
 * HttpDownloadRequest reuses it for file downloads.
 */
public class HttpGetRequest extends HttpRequest {
	
	/**
	 * Constructor
	 * @param url the URL
	 * @param sf The SSLSocketFactory (may be null)
	 * @param verifier the HostnameVerifier (may be null)
	 * @param encodedAuthentication The authentication (username:password) BASE64 encoded (may be null)
	 * @param authMethod The authentication scheme sent before the credentials (may be null)
	 * @throws IOException
	 */
	HttpGetRequest(String url, SSLSocketFactory sf, HostnameVerifier verifier, char[] encodedAuthentication, String authMethod) throws IOException {
		super(url, METHOD.GET, sf, verifier, encodedAuthentication, authMethod);
	}
	
}
