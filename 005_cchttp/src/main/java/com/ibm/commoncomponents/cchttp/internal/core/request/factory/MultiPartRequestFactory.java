package com.ibm.commoncomponents.cchttp.internal.core.request.factory;

import com.ibm.commoncomponents.cchttp.internal.core.request.exception.ConnectException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * <p> Factory class for Http multipart/form-data requests.
 * 
 */
public class MultiPartRequestFactory {

	private static final String LINE_FEED = "\r\n";

	// Instance fields.
	private HttpURLConnection httpURLConnection;
	private String boundary;
	private ByteArrayOutputStream body;

	/**
	 * Creates an instance of this class.
	 * @return instance of this class.
	 */
	public static MultiPartRequestFactory getInstance() {
		return new MultiPartRequestFactory();
	}

	/**
	 * This method prepares a multipart POST request.
	 * @param requestURL request URL as a string.
	 */
	public void prepareRequest(String requestURL) throws IOException {
		this.boundary = UUID.randomUUID().toString();
		this.body = new ByteArrayOutputStream();
		URL url = new URL(requestURL);
		this.httpURLConnection = (HttpURLConnection) url.openConnection();
		this.httpURLConnection.setUseCaches(false);
		this.httpURLConnection.setDoOutput(true);
		this.httpURLConnection.setRequestMethod("POST");
		this.httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + this.boundary);
	}

	/**
	 * This method adds a form field to the request.
	 * @param name field name as a string.
	 * @param value field value as a string.
	 */
	public void addFormField(String name, String value) throws IOException {
		write("--" + this.boundary + LINE_FEED
				+ "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_FEED
				+ LINE_FEED
				+ value + LINE_FEED);
	}

	/**
	 * This method adds a file part, with the file's name, to the request.
	 * @param fieldName field name as a string.
	 * @param uploadFile file as object to be uploaded.
	 */
	public void addFilePart(String fieldName, File uploadFile) throws IOException {
		// FileInputStream throws FileNotFoundException for a file that can't be opened.
		try (InputStream inputStream = new FileInputStream(uploadFile)) {
			write("--" + this.boundary + LINE_FEED
					+ "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + uploadFile.getName() + "\"" + LINE_FEED
					+ "Content-Type: application/octet-stream" + LINE_FEED
					+ LINE_FEED);
			inputStream.transferTo(this.body);
			write(LINE_FEED);
		}
	}

	/**
	 * This method sends the multipart request to API. It reads and returns the API response.
	 * @return response as a string.
	 */
	public String send() throws IOException {
		StringBuilder response = new StringBuilder();
		try {
			write("--" + this.boundary + "--" + LINE_FEED);
			this.httpURLConnection.setFixedLengthStreamingMode(this.body.size());
			try (OutputStream outputStream = this.httpURLConnection.getOutputStream()) {
				this.body.writeTo(outputStream);
			}
			final int status = this.httpURLConnection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) { // Request Failed.
				throw new ConnectException("Response status code: " + status);
			}
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(this.httpURLConnection.getInputStream()))) {
				String readLine = null;
				while ((readLine = reader.readLine()) != null) {
					response.append(readLine);
				}
			}
		}
		finally {
			// Disconnect from HttpURLConnection.
			this.httpURLConnection.disconnect();
		}
		return response.toString();
	}

	// Writes text to the request body as UTF-8.
	private void write(String text) throws IOException {
		this.body.write(text.getBytes(StandardCharsets.UTF_8));
	}

}
