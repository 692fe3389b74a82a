/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results;

/** Line counters of a result, module, file or flow point. */
public interface ICCCoverageDataBasic extends ICCPercentItem {

	int getNumExecutableLines();

	int getNumHitLines();
}
