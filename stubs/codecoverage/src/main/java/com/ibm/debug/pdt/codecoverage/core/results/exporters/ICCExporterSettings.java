/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results.exporters;

/** Options of one exporter. */
public interface ICCExporterSettings {
}
