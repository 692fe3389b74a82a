package com.ibm.commoncomponents.ccaas.core.http.request;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * A DELETE request. The reply body is read as text through getResponse().
 */
public class HttpDeleteRequest extends HttpRequest {
	
	/**
	 * Constructor
	 * @param urlString the URL
	 * @param sf The SSLSocketFactory (may be null)
	 * @param verifier the HostnameVerifier (may be null)
	 * @param encodedAuthentication The authentication (username:password) BASE64 encoded (may be null)
	 * @param authMethod The authentication scheme sent before the credentials (may be null)
	 * @throws IOException
	 */
	public HttpDeleteRequest(String urlString, SSLSocketFactory sf, HostnameVerifier verifier, char[] encodedAuthentication, String authMethod) throws IOException {
		super(urlString, METHOD.DELETE, sf, verifier, encodedAuthentication, authMethod);
	}
}
