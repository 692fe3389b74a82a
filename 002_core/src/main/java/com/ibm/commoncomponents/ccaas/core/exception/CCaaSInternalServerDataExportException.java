/*
 * Internal-server exception with the fixed key ACRRDG7405, passing the given cause to the message
 * lookup.
 */
package com.ibm.commoncomponents.ccaas.core.exception;

public class CCaaSInternalServerDataExportException extends CCaaSInternalServerException {

	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = 20190716L;

	public CCaaSInternalServerDataExportException(Throwable cause) {
		super(IAPIMessageConstants.ACRRDG7405, cause);
	}
}
