/*
 * Bad-request exception with no arguments, always carrying message key ACRRDG7402 with no
 * parameters.
 */
package com.ibm.commoncomponents.ccaas.core.exception;

public class CCaaSBadRequestFileUploadException extends CCaaSBadRequestException {

	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = 20190716L;
	
	public CCaaSBadRequestFileUploadException() {
		super(IAPIMessageConstants.ACRRDG7402);
	}

}
