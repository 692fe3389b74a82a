/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results;

/** When and how a result was made. */
public interface ICCResultInfo {

	/** @return epoch milliseconds */
	long getCreatedTime();

	/** @return milliseconds */
	long getElapsedTime();

	String[] getTags();
}
