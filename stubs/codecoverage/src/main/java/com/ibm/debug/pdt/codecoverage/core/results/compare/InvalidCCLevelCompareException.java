/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results.compare;

/** Two results of different coverage levels cannot be compared. */
public class InvalidCCLevelCompareException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidCCLevelCompareException(String message) {
		super(message);
	}
}
