/*
 * Internal-server exception with the fixed key ACRRDG7406, handing the given cause to the message
 * lookup.
 */
package com.ibm.commoncomponents.ccaas.core.exception;

public class CCaaSInternalServerInitException extends CCaaSInternalServerException {

	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = 20190716L;

	public CCaaSInternalServerInitException(Throwable cause) {
		super(IAPIMessageConstants.ACRRDG7406, cause);
	}
}
