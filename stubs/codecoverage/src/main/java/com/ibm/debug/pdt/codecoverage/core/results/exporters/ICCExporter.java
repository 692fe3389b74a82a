/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results.exporters;

import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;

/** Writes a result in one format. */
public interface ICCExporter {

	/**
	 * @param settings may be null
	 * @param outputPath a directory (the file is written inside it) or a file path
	 */
	ICCExporterInfo exportResult(ICCResult result, ICCExporterSettings settings, String outputPath, boolean b) throws Exception;
}
