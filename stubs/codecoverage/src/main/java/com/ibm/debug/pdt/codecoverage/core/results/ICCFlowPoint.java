/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results;

/** A function or block of a file, covering a range of its lines. */
public interface ICCFlowPoint extends ICCTreeItem, ICCSource {

	/** @return the first line, 1-based */
	int getLine();

	int getLastLine();

	/** @return the file that holds this flow point, or null */
	ICCFile getCCFile();
}
