/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results.compare;

/** One executable line of either side of a compared file. */
public interface ICCCompareLine {

	/** @return the 1-based line in the current file; 0 when it has none */
	int getCurrentLine();

	/** @return the 1-based line in the previous file; 0 when it has none */
	int getPreviousLine();

	/** @return whether the current line is hit */
	boolean isHit();

	/** @return whether the previous line was hit */
	boolean wasHit();

	ICCCompareBase.DIFF_TYPE getDifferenceType();
}
