/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results.exporters;

/** What an export wrote. */
public interface ICCExporterInfo {

	/** @return the path of the main file written */
	String getDestination();
}
