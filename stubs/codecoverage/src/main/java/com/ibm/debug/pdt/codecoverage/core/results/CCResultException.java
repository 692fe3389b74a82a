/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results;

/** A coverage result could not be read, merged or written. */
public class CCResultException extends Exception {

	private static final long serialVersionUID = 1L;

	public CCResultException(String message) {
		super(message);
	}

	public CCResultException(String message, Throwable cause) {
		super(message, cause);
	}
}
