/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results;

/** A testcase that contributed to a result. */
public interface ICCTestcase {

	String getName();

	String getTag();

	String getEngineKey();
}
