/*
 * Wraps one HttpURLConnection that the constructor opens and configures with the method, no
 * caching, an optional Authorization header and, for https, an optional socket factory and
 * hostname verifier. Callers then read it through getResponse, getResponseHeaderField or
 * getInputStream. Each of these first runs connect, which sends the request and throws
 * ConnectException for any status but 200. The first two disconnect when done, while
 * getInputStream leaves the connection open for the caller to read. SSL failures are logged, the
 * connection is dropped and the exception is rethrown.
 */
package com.ibm.commoncomponents.ccaas.core.http.request;

import com.ibm.commoncomponents.ccaas.core.manager.LoggerUtilities;
import com.ibm.commoncomponents.ccaas.core.servlets.ServletUtilities;
import com.ibm.commoncomponents.cchttp.internal.core.request.exception.ConnectException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;

public class HttpRequest  {
		
	public enum METHOD {
		GET, POST, PUT, DELETE
	};

	private String fUrl = null;
	private METHOD fMethod = null;
	private HttpURLConnection fConnection;

	/*package*/ HttpRequest(String urlString, METHOD method, SSLSocketFactory sf, HostnameVerifier verifier, 
			char[] encodedAuthentication, String authMethod) throws IOException {
		if (ServletUtilities.isLogging()) {
			System.out.println(method + " " + urlString);
		}

		fUrl = urlString;
		fMethod = method;

		URL url = new URL(urlString);

		try {
			// The cast needs an http or https URL; openConnection itself does not contact the
			// server.
			fConnection = (HttpURLConnection) url.openConnection();
			fConnection.setUseCaches(false);
			fConnection.setRequestMethod(getMethod(method));

			// The header value is the scheme, one space, then the encoded characters, for example
			// the word Basic followed by the token.
			if (encodedAuthentication != null) {
				fConnection.setRequestProperty("Authorization",
						authMethod + " " + String.valueOf(encodedAuthentication));
			}

			if (fConnection instanceof HttpsURLConnection) {
				if (sf != null) {
					((HttpsURLConnection) fConnection).setSSLSocketFactory(sf);
				}

				if (verifier != null) {
					((HttpsURLConnection) fConnection).setHostnameVerifier(verifier);
				}
			}
		} catch (SSLException e) {
			LoggerUtilities.log(e);
			disconnect();
			throw e;
		}
	}

	public String getResponse() throws IOException, ConnectException {
		connect();

		StringBuilder response = new StringBuilder();

		// readLine strips line breaks, so a body with the lines "a" and "b" comes back as "ab";
		// bytes are decoded with the platform default charset.
		try (BufferedReader br = new BufferedReader(new InputStreamReader(fConnection.getInputStream()))) {
			String line;
			while ((line = br.readLine()) != null) {
				response.append(line);
			}
		}

		disconnect();

		return response.toString();
	}

	public String getResponseHeaderField(String headerField) throws IOException, ConnectException {
		connect();

		String headerValue = fConnection.getHeaderField(headerField);

		disconnect();

		return headerValue;
	}

	public InputStream getInputStream() throws IOException {
		connect();

		return fConnection.getInputStream();
	}

	private void connect() throws IOException {
		try {
			fConnection.connect();

			// getResponseCode sends the request if it has not been sent; only exactly 200 passes,
			// so 201 or 204 also raise ConnectException.
			int respCode = fConnection.getResponseCode();
			if (respCode != HttpURLConnection.HTTP_OK) {
				disconnect();
				throw new ConnectException(fConnection.getResponseMessage(), respCode);
			}
		} catch (SSLException e) {
			disconnect();
			LoggerUtilities.log(e);
			throw e;
		}
	}
		
	 /* package */ void disconnect() {
		 
		if (fConnection != null) {
			fConnection.disconnect();
		}
	}

	private String getMethod(METHOD method) {
		switch (method) {
		case GET:
			return "GET";

		case POST:
			return "POST";
			
		case PUT:
			return "PUT";
			
		case DELETE:
			return "DELETE";

		default:
			return "";
		}
	}

	public HttpURLConnection getConnection() {
		return fConnection;
	}

	public String getUrl() {
		return fUrl;
	}

	public METHOD getMethod() {
		return fMethod;
	}

}
