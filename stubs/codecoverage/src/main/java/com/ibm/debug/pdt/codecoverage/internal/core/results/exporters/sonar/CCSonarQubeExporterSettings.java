/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.internal.core.results.exporters.sonar;

import com.ibm.debug.pdt.codecoverage.core.results.exporters.ICCExporterSettings;

/** Options of the SonarQube exporter. */
public class CCSonarQubeExporterSettings implements ICCExporterSettings {

	private String fPropertiesEncoding = "ISO-8859-1";

	/** @param encoding the encoding of the sonar-project.properties file written beside the report */
	public void setExportPropertiesEncoding(String encoding) {
		fPropertiesEncoding = encoding;
	}

	String getExportPropertiesEncoding() {
		return fPropertiesEncoding;
	}
}
