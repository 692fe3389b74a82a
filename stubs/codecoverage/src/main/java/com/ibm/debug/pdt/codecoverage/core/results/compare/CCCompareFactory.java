/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results.compare;

import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;
import com.ibm.debug.pdt.codecoverage.internal.core.results.compare.CCCompareResult;

/** Compares coverage results. */
public final class CCCompareFactory {

	private CCCompareFactory() {
	}

	/**
	 * Compares two results file by file, line by line and flow point by flow point.
	 *
	 * @param previous the older result
	 * @param current the newer result
	 * @param b true in every caller; it changes nothing here
	 */
	public static ICCCompareResult compareResults(ICCResult previous, ICCResult current, boolean b)
			throws CCSourceFileNotFoundException, CCCompareException, InvalidCCLevelCompareException {
		return new CCCompareResult(previous, current);
	}
}
