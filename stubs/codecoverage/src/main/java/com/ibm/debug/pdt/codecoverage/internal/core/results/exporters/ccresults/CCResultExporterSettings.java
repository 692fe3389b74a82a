/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.internal.core.results.exporters.ccresults;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.debug.pdt.codecoverage.core.results.exporters.ICCExporterSettings;

/** Options of the .cczip exporter: extra files to write into the zip. */
public class CCResultExporterSettings implements ICCExporterSettings {

	/** the extra files' contents by zip entry */
	final Map<String, InputStream> files = new LinkedHashMap<>();

	/** Writes the stream's content into the zip as the entry; the exporter closes the stream. */
	public void addFile(InputStream in, String entryPath) {
		files.put(entryPath, in);
	}
}
