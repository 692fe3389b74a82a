/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.internal.core.results.compare;

import java.util.List;

import com.ibm.debug.pdt.codecoverage.core.results.ICCFlowPoint;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareBase;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareFlowPoint;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareLine;

/** A flow point compared between two results, over the compared lines in its ranges. */
class CCCompareFlowPoint extends CCCompareItem implements ICCCompareFlowPoint {

	private final CCCompareFlowPoint fParent;
	private final ICCFlowPoint fPrevious;
	private final ICCFlowPoint fCurrent;

	/** @param parentLines the compared lines of the parent flow point or file */
	CCCompareFlowPoint(CCCompareFlowPoint parent, ICCFlowPoint previous, ICCFlowPoint current,
			List<ICCCompareLine> parentLines) {
		super(uuid(id(previous), id(current)), (current != null ? current : previous).getName());
		fParent = parent;
		fPrevious = previous;
		fCurrent = current;
		for (ICCCompareLine line : parentLines) {
			if (contains(current, line.getCurrentLine()) || contains(previous, line.getPreviousLine())) {
				fLines.add(line);
			}
		}
		if (previous == null || current == null) {
			fType = previous == null ? DIFF_TYPE.ADDED : DIFF_TYPE.DELETED;
		} else {
			fType = fLines.stream().allMatch(l -> l.getDifferenceType() == DIFF_TYPE.UNCHANGED && l.isHit() == l.wasHit())
					? DIFF_TYPE.UNCHANGED : DIFF_TYPE.CHANGED;
		}
		addFlowPoints(this, previous, current);
	}

	private static boolean contains(ICCFlowPoint fp, int line) {
		return fp != null && line > 0 && line >= fp.getLine() && line <= fp.getLastLine();
	}

	@Override
	public ICCFlowPoint getCurrentFlowPoint() {
		return fCurrent;
	}

	@Override
	public ICCFlowPoint getPreviousFlowPoint() {
		return fPrevious;
	}

	@Override
	public ICCCompareBase getParent() {
		return fParent;
	}
}
