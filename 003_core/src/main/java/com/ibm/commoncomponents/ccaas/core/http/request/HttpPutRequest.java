package com.ibm.commoncomponents.ccaas.core.http.request;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * The constructor is package-private, so only this package creates PUT requests. HttpClient sends
 * its parameters in the query.
 */
public class HttpPutRequest extends HttpRequest {
	
	/**
	 * Constructor
	 * @param url the URL
	 * @param sf The SSLSocketFactory (may be null)
	 * @param verifier the HostnameVerifier (may be null)
	 * @param encodedAuthentication The authentication (username:password) BASE64 encoded (may be null)
	 * @param authMethod The authentication scheme sent before the credentials (may be null)
	 * @throws IOException
	 */
	HttpPutRequest(String url, SSLSocketFactory sf, HostnameVerifier verifier, char[] encodedAuthentication, String authMethod) throws IOException {
		super(url, METHOD.PUT, sf, verifier, encodedAuthentication, authMethod);
	}
}
