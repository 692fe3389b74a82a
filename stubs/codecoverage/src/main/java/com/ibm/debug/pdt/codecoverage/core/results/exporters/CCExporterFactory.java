/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results.exporters;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.ibm.debug.pdt.codecoverage.internal.core.results.exporters.ccresults.CCResultExporter;

/** The exporters by id; "CCRESULT" (the .cczip exporter) is built in. */
public class CCExporterFactory {

	private static final CCExporterFactory INSTANCE = new CCExporterFactory();

	private final Map<String, ICCExporter> exporters = new ConcurrentHashMap<>();

	private CCExporterFactory() {
		exporters.put("CCRESULT", new CCResultExporter());
	}

	public static CCExporterFactory getInstance() {
		return INSTANCE;
	}

	/** @return the exporter of that id, or null */
	public ICCExporter getExporter(String id) {
		return exporters.get(id);
	}

	/** Registers the exporter under the id, in place of any earlier one. */
	public void registerExporter(ICCExporter exporter, String id) {
		exporters.put(id, exporter);
	}
}
