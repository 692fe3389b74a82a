package com.ibm.commoncomponents.cchttp.internal.core.request.exception;

import java.io.IOException;

/**
 * This class denotes an exception indicating that an HTTP request did not complete successfully.
 */
public class ConnectException extends IOException {

	private static final long serialVersionUID = 20190516L;

	private final String errorMessages;

	private int responseCode;

	/**
	 * This class is constructed with appropriate error messages.
	 * @param errorMessages the error messages as a string.
	 */
	public ConnectException(String errorMessages) {
		// The text is kept only in this field and not passed to IOException, so getMessage()
		// returns null; read it with getErrorMessages().
		this.errorMessages = errorMessages;
	}

	/**
	 * This class is constructed with appropriate error messages and the response status code.
	 * @param errorMessages the error messages as a string.
	 * @param responseCode the HTTP response status code.
	 */
	public ConnectException(String errorMessages, int responseCode) {
		this(errorMessages);
		this.responseCode = responseCode;
	}

	/**
	 * Returns the initialized error messages.
	 * @return the error messages as a string.
	 */
	public String getErrorMessages() {
		return this.errorMessages;
	}

	/**
	 * Returns the HTTP response status code, 0 when it was not given.
	 * @return the response status code.
	 */
	public int getResponseCode() {
		return this.responseCode;
	}

}
