/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results;

/** Constants shared by coverage results. */
public interface ICCConstants {

	/** How fine the coverage of a result is. */
	enum COVERAGE_LEVEL { LINE, MODULE, FUNCTION }
}
