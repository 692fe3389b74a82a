/*
 * Uploads a file's bytes as the body of a POST request and parses the JSON reply into a
 * CCResultEntrySerializable; upLoad disconnects the connection on every exit.
 */
package com.ibm.commoncomponents.ccaas.core.http.request;

import com.ibm.commoncomponents.ccaas.core.json.CCResultEntrySerializable;
import com.ibm.commoncomponents.ccaas.core.manager.LoggerUtilities;
import com.ibm.commoncomponents.ccaas.core.servlets.ServletUtilities;
import com.ibm.commoncomponents.cchttp.internal.core.request.exception.ConnectException;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;

public class HttpUploadRequest extends HttpPostRequest {

	/* package */ HttpUploadRequest(String url, SSLSocketFactory sf, HostnameVerifier verifier,
			char[] encodedAuthentication, String authMethod) throws IOException {
		super(url, sf, verifier, encodedAuthentication, authMethod);
		
		// Output must be enabled before connecting, or getOutputStream on this connection fails.
		getConnection().setDoOutput(true);
	}

	public CCResultEntrySerializable upLoad(File file) throws IOException {
		HttpURLConnection con = getConnection();

		try {
			con.connect();
			
			ServletUtilities.transfer(file.getPath(), con.getOutputStream());
			
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				disconnect();
				throw new ConnectException(con.getResponseMessage(), con.getResponseCode());
			}

			// getResponse calls connect again, which does not reopen an already connected
			// connection but rechecks the status and then reads the body.
			return CCResultEntrySerializable.fromJson(getResponse());
		} catch (SSLException e) {
			LoggerUtilities.log(e);
			throw e;
		} finally {
			disconnect();	
		}
		
	}
}
