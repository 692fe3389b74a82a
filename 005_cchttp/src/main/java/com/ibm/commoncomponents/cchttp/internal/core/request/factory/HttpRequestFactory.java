package com.ibm.commoncomponents.cchttp.internal.core.request.factory;

import com.ibm.commoncomponents.cchttp.internal.core.request.exception.ConnectException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

/**
 * <p> Factory class for Http requests.
 * 
 */
public class HttpRequestFactory {

	// Instance fields.
	private HttpURLConnection httpURLConnection;

	/**
	 * Creates an instance of this class.
	 * @return instance of this class.
	 */
	public static HttpRequestFactory getInstance() {
		// Each call gives a new instance, and each prepare call replaces its one connection, so
		// prepare and then send or download on the same instance.
		return new HttpRequestFactory();
	}

	/**
	 * This method prepares a GET request.
	 * @param requestURL request URL as a string.
	 */
	public void prepareGetRequest(String requestURL) throws IOException {
		URL url = new URL(requestURL);
		this.httpURLConnection = (HttpURLConnection) url.openConnection();
		this.httpURLConnection.setUseCaches(false);
		this.httpURLConnection.setDoOutput(true);
		this.httpURLConnection.setRequestMethod("GET");
	}

	/**
	 * This method prepares a DELETE request.
	 * @param requestURL request URL as a string.
	 */
	public void prepareDeleteRequest(String requestURL) throws IOException {
		URL url = new URL(requestURL);
		this.httpURLConnection = (HttpURLConnection) url.openConnection();
		this.httpURLConnection.setUseCaches(false);
		this.httpURLConnection.setDoOutput(true);
		this.httpURLConnection.setRequestMethod("DELETE");
	}

	/**
	 * This method prepares a POST request.
	 * @param requestURL request URL as a string.
	 */
	public void preparePostRequest(String requestURL) throws IOException {
		URL url = new URL(requestURL);
		this.httpURLConnection = (HttpURLConnection) url.openConnection();
		this.httpURLConnection.setUseCaches(false);
		this.httpURLConnection.setDoOutput(true);
		this.httpURLConnection.setRequestMethod("POST");
	}

	/**
	 * This method sends HTTP request to API. It reads and returns the API response.
	 * @return response as a string.
	 */
	public String send() throws IOException {
		BufferedReader reader = null;
		StringBuilder response = new StringBuilder();
		try {
			// The request goes out here. A prepare method must have run first, or the connection
			// field is null.
			final int status = this.httpURLConnection.getResponseCode();
			// Only 200 counts as success; any other code, including 201 or 204, becomes a
			// ConnectException carrying the code.
			if (status == HttpURLConnection.HTTP_OK) { // Request Executed Successfully.
				String readLine = null;
				reader = new BufferedReader(new InputStreamReader(this.httpURLConnection.getInputStream()));
				while((readLine = reader.readLine()) != null) {
					// readLine drops line breaks, so a body of "a\nb" comes back as "ab". Bytes
					// are decoded with the platform default charset.
					response.append(readLine);
				}
			}
			else { // Request Failed.
				throw new ConnectException("Response status code: " + status);
			}
		}
		catch (IOException e) {
			// The exception is rethrown unchanged; the finally block still closes the reader and
			// disconnects.
			throw e;
		}
		finally {
			// Close the reader if not null.
			if (reader != null) {
				try {
					// A failed close is ignored so it cannot hide the original exception or
					// discard a response already read.
					reader.close();
				} 
				catch (IOException e) {
					// Do nothing.
				}
			}
			// Disconnect from HttpURLConnection.
			this.httpURLConnection.disconnect();
		}
		// Reached only after a 200; an empty body gives "".
		return response.toString();
	}

	/**
	 * This method sends HTTP file download request to API. It reads and returns the requested file.
	 * @param filePath file path as a string where the file content needs to be downloaded.
	 * @return the file.
	 */
	public File download(String filePath) throws IOException {
		ReadableByteChannel readableChannelForHttpResponseBody = null;
		FileChannel fileChannelForDownloadedFile = null;
		FileOutputStream fosForDownloadedFile = null;
		try {
			final int status = this.httpURLConnection.getResponseCode();
			// The target file is created or truncated only after a 200, and Long.MAX_VALUE asks
			// for the whole response body.
			if (status == HttpURLConnection.HTTP_OK) { // Request Executed Successfully.
				// Get readable channel for HTTP response body. Will be source of data for file.
				readableChannelForHttpResponseBody = Channels.newChannel(this.httpURLConnection.getInputStream());
				// Create and get file object.
				File file = new File(filePath);
				// Create file output stream.
				fosForDownloadedFile = new FileOutputStream(file);
				// Get channel instance for file.
				// Will be the destination where data (file from http response body) is to be transferred.
				fileChannelForDownloadedFile = fosForDownloadedFile.getChannel();
				// Transfer data from http response to local file.
				fileChannelForDownloadedFile.transferFrom(readableChannelForHttpResponseBody, 0, Long.MAX_VALUE);
				// Return downloaded file.
				return file;
			}
			else { // Request Failed.
				// On a non-200 code no file is opened or written.
				throw new ConnectException("Response status code: " + status);
			}
		}
		catch (IOException e) {
			throw e;
		}
		finally {
			// Close the readable channel of http response if not null.
			if (readableChannelForHttpResponseBody != null) {
				// Each resource is closed in its own try, so one failed close does not skip the
				// others or the disconnect.
				try {
					readableChannelForHttpResponseBody.close();
				} 
				catch(IOException e) {
					//Do nothing.
				}
			}
			// Close channel to the file if not null.
			if (fileChannelForDownloadedFile != null) {
				try {
					fileChannelForDownloadedFile.close();
				} 
				catch(IOException e) {
					//Do nothing.
				}
			}
			// Close file output stream if not null.
			if (fosForDownloadedFile != null) {
				try {
					fosForDownloadedFile.close();
				} 
				catch(IOException e) {
					//Do nothing.
				}
			}
			// Disconnect from HttpURLConnection.
			this.httpURLConnection.disconnect();
		}
	}

}
