/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results.compare;

/** A comparison needs a file's source and cannot read it. */
public class CCSourceFileNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public CCSourceFileNotFoundException(String message) {
		super(message);
	}
}
