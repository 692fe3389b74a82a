package com.ibm.commoncomponents.cchttp.internal.core.request.exception;

import java.io.IOException;

/**
 * This class denotes an exception indicating that an HTTP request did not complete successfully.
 */
public class ConnectException extends IOException {

	private static final long serialVersionUID = 20190516L;

	private final String errorMessages;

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
	 * Returns the initialized error messages.
	 * @return the error messages as a string.
	 */
	public String getErrorMessages() {
		return this.errorMessages;
	}

}
