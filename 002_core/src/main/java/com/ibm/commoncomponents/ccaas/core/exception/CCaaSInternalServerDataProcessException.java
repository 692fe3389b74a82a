/*
 * Internal-server exception with the fixed key ACRRDG7403; the given cause goes to the message
 * lookup.
 */
package com.ibm.commoncomponents.ccaas.core.exception;

public class CCaaSInternalServerDataProcessException extends CCaaSInternalServerException {
	
	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = 20190716L;

	public CCaaSInternalServerDataProcessException(Throwable cause) {
		super(IAPIMessageConstants.ACRRDG7403, cause);
	}
}
