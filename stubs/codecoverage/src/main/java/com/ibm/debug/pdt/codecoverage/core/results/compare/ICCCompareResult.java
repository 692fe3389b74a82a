/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results.compare;

import com.ibm.debug.pdt.codecoverage.core.results.ICCConstants;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;

/** The comparison of a previous and a current result. */
public interface ICCCompareResult extends ICCCompareBase {

	/** @return current percent minus previous percent */
	int getPercentageDifference();

	String[] getMessages();

	String[] getProperties();

	ICCConstants.COVERAGE_LEVEL getLevel();

	int getNumFiles();

	ICCCompareFile[] getFiles();

	/** @return the compared file with that id, or null */
	ICCCompareFile getFile(String uuid);

	ICCResult getCurrentResult();

	ICCResult getPreviousResult();

	String getCurUUID();

	String getPrevUUID();
}
