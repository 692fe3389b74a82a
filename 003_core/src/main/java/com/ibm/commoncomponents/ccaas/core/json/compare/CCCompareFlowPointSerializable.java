/*
 * Turns a compare flow point and its subtree into a plain object that Gson can serialize. The
 * constructor copies the flow point's identity and difference type, and fills per-type executable,
 * hit and previous-hit counts, stored by the inherited index constants. It then derives rounded
 * coverage percentages, both against the flow point's own totals and against its parent's totals,
 * or the file's totals at the top level. Finally it wraps every child recursively, so a single
 * call on the root builds the whole tree.
 */
package com.ibm.commoncomponents.ccaas.core.json.compare;

import com.ibm.commoncomponents.ccaas.core.json.AbstractSerializable;
import com.ibm.debug.pdt.codecoverage.core.results.ICCFlowPoint;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareBase;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareBase.DIFF_TYPE;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareFile;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareFlowPoint;

import java.util.ArrayList;
import java.util.List;

public class CCCompareFlowPointSerializable extends AbstractSerializable  {
	
	/**
	 * Transient, so Gson leaves it out; it is kept only so the constructor can reach the parent
	 * flow point.
	 */
	final transient ICCCompareFlowPoint fCmpFlowpoint;
	
	/** The UUID of the flowpoint */
	public final String id;
	/** The name of the flowpoint */
	public final String name;	
	/** The children of the flowpoint */
	public final List<CCCompareFlowPointSerializable> children;

	/**
	 * Decides which of the current and previous percentages the constructor computes and which it
	 * forces to 0.
	 */
	public final DIFF_TYPE type;
	
	/** [{@link DIFF_TYPE}] */
	public final int[] numExecuted = new int[4];
	/** [{@link DIFF_TYPE}] */
	public final int[] numHit = new int[4];
	
	/**
	 * Whole-number percentages of this flow point's own executable lines that were hit, 0 when the
	 * total is 0.
	 */
	public final int prevPercent, currPercent;
	
	/**
	 * This flow point's hits as a share of the parent's executable lines, so children of one
	 * parent can be compared on a common base.
	 */
	public final int prevPercentParent, currPercentParent;
	
	/**
	 * Both line fields are 0 when that side's flow point is absent, as with an added or deleted
	 * flow point.
	 */
	public final int startLineCurr, startLinePrev;
	public final int lastLineCurr, lastLinePrev;
	
	/** [{@link DIFF_TYPE}] */
	public final int[] numPrevHit = new int[4];

	/**
	 * Recurses into every child with the same cmpFile, so building a deep tree costs one object
	 * per flow point.
	 */
	public CCCompareFlowPointSerializable(ICCCompareFlowPoint fp, ICCCompareFile cmpFile) {
		fCmpFlowpoint = fp;
		children = new ArrayList<CCCompareFlowPointSerializable>();
		id = fp.getUUID();
		name = fp.getName();
		type = fp.getDifferenceType();
		ICCFlowPoint currFp = fp.getCurrentFlowPoint();
		ICCFlowPoint prevFp = fp.getPreviousFlowPoint();
				
		numExecuted[ADDED_IDX] = fp.getNumberExecutable(DIFF_TYPE.ADDED);
		numExecuted[DELETED_IDX] = fp.getNumberExecutable(DIFF_TYPE.DELETED);
		numExecuted[CHANGED_IDX] = fp.getNumberExecutable(DIFF_TYPE.CHANGED);
		numExecuted[UNCHANGED_IDX] = fp.getNumberExecutable(DIFF_TYPE.UNCHANGED);
		
		numHit[ADDED_IDX] = fp.getNumberHit(DIFF_TYPE.ADDED);
		numHit[DELETED_IDX] = fp.getNumberHit(DIFF_TYPE.DELETED);
		numHit[CHANGED_IDX] = fp.getNumberHit(DIFF_TYPE.CHANGED);
		numHit[UNCHANGED_IDX] = fp.getNumberHit(DIFF_TYPE.UNCHANGED);
		
		numPrevHit[ADDED_IDX] = fp.getNumberPrevHit(DIFF_TYPE.ADDED);
		numPrevHit[DELETED_IDX] = fp.getNumberPrevHit(DIFF_TYPE.DELETED);
		numPrevHit[CHANGED_IDX] = fp.getNumberPrevHit(DIFF_TYPE.CHANGED);
		numPrevHit[UNCHANGED_IDX] = fp.getNumberPrevHit(DIFF_TYPE.UNCHANGED);	
		
		startLineCurr = currFp != null ? currFp.getLine() : 0;
		startLinePrev = prevFp != null ? prevFp.getLine() : 0;
		
		lastLineCurr = currFp != null ? currFp.getLastLine() : 0;
		lastLinePrev = prevFp != null ? prevFp.getLastLine() : 0;
		
		// Current sums use ADDED, CHANGED and UNCHANGED, and previous sums use DELETED, CHANGED and
		// UNCHANGED, in parallel with the parent sums below.
		int numHitCurr = numHit[ADDED_IDX]+numHit[CHANGED_IDX]+numHit[UNCHANGED_IDX];
		// Previous-side hits come from numPrevHit, not numHit, because the previous run's hits are
		// counted separately.
		int numHitPrev = numPrevHit[DELETED_IDX]+numPrevHit[CHANGED_IDX]+numPrevHit[UNCHANGED_IDX];
		// A null parent marks a top-level flow point; its parent totals then come from cmpFile
		// instead.
		ICCCompareFlowPoint parent = (ICCCompareFlowPoint)fCmpFlowpoint.getParent();
		int parentLineTotalCurr =  parent == null? 
				cmpFile.getNumberExecutable(DIFF_TYPE.ADDED)+
				cmpFile.getNumberExecutable(DIFF_TYPE.CHANGED)+
				cmpFile.getNumberExecutable(DIFF_TYPE.UNCHANGED):
					parent.getNumberExecutable(DIFF_TYPE.ADDED)+
					parent.getNumberExecutable(DIFF_TYPE.CHANGED)+
					parent.getNumberExecutable(DIFF_TYPE.UNCHANGED);
		int parentLineTotalPrev = parent == null? 
				cmpFile.getNumberExecutable(DIFF_TYPE.DELETED)+
				cmpFile.getNumberExecutable(DIFF_TYPE.CHANGED)+
				cmpFile.getNumberExecutable(DIFF_TYPE.UNCHANGED):
					parent.getNumberExecutable(DIFF_TYPE.DELETED)+
					parent.getNumberExecutable(DIFF_TYPE.CHANGED)+
					parent.getNumberExecutable(DIFF_TYPE.UNCHANGED);
		int lineTotalCurr =  numExecuted[ADDED_IDX]+numExecuted[CHANGED_IDX]+numExecuted[UNCHANGED_IDX];
		int lineTotalPrev =  numExecuted[DELETED_IDX]+numExecuted[CHANGED_IDX]+numExecuted[UNCHANGED_IDX];
		// ADDED has no previous side and DELETED has no current side, so those percentages stay 0;
		// CHANGED and UNCHANGED compute all four.
		switch (type) {
		case ADDED:
			currPercent = calculatePercentageCovered(numHitCurr, lineTotalCurr);
			prevPercent = 0;
			currPercentParent = calculatePercentageCovered(numHitCurr, parentLineTotalCurr);
			prevPercentParent = 0;
			break;
		case DELETED:
			currPercent = 0;
			prevPercent = calculatePercentageCovered(numHitPrev, lineTotalPrev);
			currPercentParent = 0;
			prevPercentParent = calculatePercentageCovered(numHitPrev, parentLineTotalPrev);
			break;
		default:
			currPercent = calculatePercentageCovered(numHitCurr, lineTotalCurr);
			prevPercent = calculatePercentageCovered(numHitPrev, lineTotalPrev);
			currPercentParent = calculatePercentageCovered(numHitCurr, parentLineTotalCurr);
			prevPercentParent = calculatePercentageCovered(numHitPrev, parentLineTotalPrev);
			break;
		}
		// A null child list leaves children empty rather than failing.
		List<ICCCompareBase> childrenFp = fp.getChildren();
		if (childrenFp != null) {
			for  (ICCCompareBase child : fp.getChildren()) {
				CCCompareFlowPointSerializable childObj = new CCCompareFlowPointSerializable((ICCCompareFlowPoint)child, cmpFile);
				children.add(childObj);
			}
		}
	}
	
	/**
	 * Rounds to the nearest whole percent; for example, 3 hits out of 7 lines gives 42.857, which
	 * rounds to 43. A zero total returns 0 so that nothing is divided by zero.
	 */
	private int calculatePercentageCovered(int linesHit, int numLines) {
		return numLines == 0 ? 0 : (int) Math.round((double) linesHit / numLines * 100);
	}
}
