/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results.compare;

/** A comparison failed. */
public class CCCompareException extends Exception {

	private static final long serialVersionUID = 1L;

	public CCCompareException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param msgKey the message key
	 * @param detail what went wrong
	 */
	public CCCompareException(String msgKey, String detail) {
		super(msgKey + " " + detail);
	}
}
