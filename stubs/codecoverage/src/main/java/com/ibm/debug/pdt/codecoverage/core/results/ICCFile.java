/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** A source file of a result; its children are its flow points. */
public interface ICCFile extends ICCTreeItem, ICCSource {

	String getFileName();

	void setSourceAvailable(boolean available);

	/** @param hit false for the executable lines, true for the hit lines, ascending */
	Integer[] getLines(boolean hit);

	int getLanguage();

	/** @return the testcases that hit this file */
	ICCTestcase[] getTestcases();

	/** @return the source bytes; IOException when the source is not available */
	InputStream getStream(boolean b) throws IOException;

	InputStream getStream() throws IOException;

	/** @return a local copy of the source file */
	File getFile() throws IOException;
}
