/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.internal.core.results.compare;

import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareBase.DIFF_TYPE;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareLine;

/** One executable line of either side of a compared file. */
class CCCompareLine implements ICCCompareLine {

	private final DIFF_TYPE fType;
	private final int fCurrentLine;
	private final int fPreviousLine;
	private final boolean fHit;
	private final boolean fWasHit;

	CCCompareLine(DIFF_TYPE type, int currentLine, int previousLine, boolean hit, boolean wasHit) {
		fType = type;
		fCurrentLine = currentLine;
		fPreviousLine = previousLine;
		fHit = hit;
		fWasHit = wasHit;
	}

	@Override
	public int getCurrentLine() {
		return fCurrentLine;
	}

	@Override
	public int getPreviousLine() {
		return fPreviousLine;
	}

	@Override
	public boolean isHit() {
		return fHit;
	}

	@Override
	public boolean wasHit() {
		return fWasHit;
	}

	@Override
	public DIFF_TYPE getDifferenceType() {
		return fType;
	}
}
