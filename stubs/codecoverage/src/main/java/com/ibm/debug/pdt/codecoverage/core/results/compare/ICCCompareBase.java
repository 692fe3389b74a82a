/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results.compare;

/** A compared result, file or flow point. */
public interface ICCCompareBase {

	/** How an item differs between the previous and the current result. */
	enum DIFF_TYPE { ADDED, DELETED, CHANGED, UNCHANGED }

	String getUUID();

	String getName();

	DIFF_TYPE getDifferenceType();
}
