/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.internal.core.exporter.pdf;

import org.apache.fop.events.EventListener;

import com.ibm.debug.pdt.codecoverage.core.results.exporters.ICCExporterSettings;

/** Options of the PDF exporter. */
public class CCPdfExporterSettings implements ICCExporterSettings {

	private EventListener fListener;
	private boolean fIncludeSource;

	/** @param listener receives FOP's events while the report is rendered */
	public void setListener(EventListener listener) {
		fListener = listener;
	}

	/** @param option the report form; only "pdf" is written */
	public void setReportOption(String option) {
	}

	/** @param includeSource "true" to follow the totals with each file's source lines */
	public void setIncludeSource(String includeSource) {
		fIncludeSource = Boolean.parseBoolean(includeSource);
	}

	EventListener getListener() {
		return fListener;
	}

	boolean isIncludeSource() {
		return fIncludeSource;
	}
}
