/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results;

/** An item with a whole-percent coverage. */
public interface ICCPercentItem {

	/** @return hit over executable lines, rounded whole percent; 0 without executable lines */
	int getPercentCoverage();
}
