/*
 * Bad-request exception keyed ACRRDG7401, whose message takes the offending parameter name and
 * value as its two parameters.
 */
package com.ibm.commoncomponents.ccaas.core.exception;

public class CCaaSBadRequestURLParamsException extends CCaaSBadRequestException {

	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = 20190716L;

	public CCaaSBadRequestURLParamsException(String paramName, String paramValue) {
		super(IAPIMessageConstants.ACRRDG7401, paramName, paramValue);
	}
}
