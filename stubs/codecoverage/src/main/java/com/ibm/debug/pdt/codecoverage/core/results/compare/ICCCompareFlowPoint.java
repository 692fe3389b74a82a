/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results.compare;

import java.util.List;

import com.ibm.debug.pdt.codecoverage.core.results.ICCFlowPoint;

/** A flow point compared between two results. */
public interface ICCCompareFlowPoint extends ICCCompareBase {

	/** @return null on the side where it is absent */
	ICCFlowPoint getCurrentFlowPoint();

	ICCFlowPoint getPreviousFlowPoint();

	int getNumberExecutable(DIFF_TYPE type);

	int getNumberHit(DIFF_TYPE type);

	int getNumberPrevHit(DIFF_TYPE type);

	/** @return the parent flow point, null at the top of a file */
	ICCCompareBase getParent();

	/** @return the child flow points, never null */
	List<ICCCompareBase> getChildren();
}
