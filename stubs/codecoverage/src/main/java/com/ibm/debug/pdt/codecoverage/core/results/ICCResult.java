/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results;

import java.util.Locale;

/** A coverage result: modules, files, flow points, testcases and their counters. */
public interface ICCResult extends ICCCoverageDataBasic {

	String getName();

	void setName(String name);

	String getUUID();

	void setUUID(String uuid);

	ICCResultInfo getInfo();

	/** @return encoded messages (see CCMessageUtilities), never null */
	String[] getMessages();

	String[] getDecodedMessages(Locale locale);

	/** @return a new sortable array of the files */
	ICCFile[] getFiles();

	/** @return a new sortable array of the modules */
	ICCModule[] getModules();

	/** @return the module, file or flow point with that id, or null */
	ICCTreeItem getItem(String uuid);

	ICCTestcase[] getTestcases();

	/** @return the testcases that hit the file of that name */
	ICCTestcase[] getTestcases(String fileName);

	byte getStatus();

	ICCConstants.COVERAGE_LEVEL getLevel();

	Object getProperty(String key);

	/** @return whether every input of a merge went in */
	boolean isComplete();

	/** Leaves the file, and its module when that is left empty, out of this result and its counters. */
	void removeFile(ICCFile file);
}
