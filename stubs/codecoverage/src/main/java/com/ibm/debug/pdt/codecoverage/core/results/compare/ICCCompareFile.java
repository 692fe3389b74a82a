/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results.compare;

import java.util.List;

import com.ibm.debug.pdt.codecoverage.core.results.ICCFile;

/** A file compared between two results. */
public interface ICCCompareFile extends ICCCompareBase {

	String getBaseName();

	String getQualifiedName();

	int getPercentageDifference();

	int getPrevFilePercent();

	int getCurFilePercent();

	String[] getMessages();

	int getLanguage();

	/** @return the number of executable lines of that type */
	int getNumberExecutable(DIFF_TYPE type);

	/** @return the number of those lines hit now */
	int getNumberHit(DIFF_TYPE type);

	/** @return the number of those lines hit before */
	int getNumberPrevHit(DIFF_TYPE type);

	/** @return the top flow points (ICCCompareFlowPoint), never null */
	List<ICCCompareBase> getChildren();

	/** @return a new mutable list of the executable lines of both sides */
	List<ICCCompareLine> getExecutableLines();

	/** @return the 1-based non-executable lines of that side up to its last executable line */
	int[] getNonexecLines(boolean current);

	int getLastExecutableLine(boolean current);

	/** @return the current file, null when the file was deleted */
	ICCFile getCurrentFile();

	/** @return the previous file, null when the file was added */
	ICCFile getPreviousFile();
}
