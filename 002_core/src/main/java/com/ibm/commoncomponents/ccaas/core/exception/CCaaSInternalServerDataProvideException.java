/*
 * Internal-server exception with the fixed key ACRRDG7404, handing the given cause to the message
 * lookup.
 */
package com.ibm.commoncomponents.ccaas.core.exception;

public class CCaaSInternalServerDataProvideException extends CCaaSInternalServerException {

	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = 20190716L;

	public CCaaSInternalServerDataProvideException(Throwable cause) {
		super(IAPIMessageConstants.ACRRDG7404, cause);
	}
}
