/*
 * Internal-server exception with no arguments; its message always comes from key ACRRDG7400 with
 * no parameters.
 */
package com.ibm.commoncomponents.ccaas.core.exception;

public class CCaaSInternalServerIllegalStateException extends CCaaSInternalServerException {

	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = 20190716L;

	/**
	 * Constructor
	 */
    public CCaaSInternalServerIllegalStateException() {
        super(IAPIMessageConstants.ACRRDG7400);
    }
}
