/*
 * Captures one file for JSON: its executable and hit line numbers, its names and, when the source
 * is available, every source line read as UTF-8. A root prefix can flag the file as excluded,
 * through a field kept out of the JSON.
 */
package com.ibm.commoncomponents.ccaas.core.json;

import com.ibm.commoncomponents.ccaas.core.http.HttpUtilities;
import com.ibm.debug.pdt.codecoverage.core.results.ICCFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents the JSON data for the source and line coverage of a single file
 */
public class CCResultSourceSerializable extends AbstractSerializable {
	private static final String version = "1.0";

	private final Integer[] executableLines;
	private final Integer[] hitLines;
	private final String  fileName;
	private final boolean isSourceAvailable;
	private List<String> source = new ArrayList<>();
	private final String qualifiedName;
	private transient boolean excludeFromResult = false;

	public CCResultSourceSerializable(ICCFile file, String root, boolean excludeNonRootSrc) throws IOException {
		super();
		
		this.executableLines = file.getLines(false);
		this.hitLines = file.getLines(true);
		this.fileName = file.getFileName();
		this.isSourceAvailable = file.isSourceAvailable();
		if (this.isSourceAvailable) {
			// The reader is closed on every exit and a read failure propagates from the
			// constructor; each list element holds one line without its line break.
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(file.getStream(false), StandardCharsets.UTF_8))) {
				String data;
				while ((data = reader.readLine()) != null) {
					this.source.add(data);
				}
			}
		}

		// Exclusion needs all three conditions. startsWith is a plain prefix test, so with
		// excludeNonRootSrc true, root "src" still keeps "srcgen/a.c" but drops "lib/a.c".
		if(root != null && !file.getQualifiedName().startsWith(root) && excludeNonRootSrc) {
			excludeFromResult = true;
		}
		
		this.qualifiedName = file.getQualifiedName();
	}
	
	public static CCResultSourceSerializable fromJson(String json) {
		return HttpUtilities.getGson().fromJson(json, CCResultSourceSerializable.class);
	}

	public String getFileName() {
		return this.fileName;
	}

	public Integer[] getExecutableLines() {
		return this.executableLines;
	}

	public Integer[] getHitLines() {
		return this.hitLines;
	}

	public boolean getIsSourceAvailable() {
		return this.isSourceAvailable;
	}

	public String[] getSource() {
		// Returns a copy as an array on each call.
		return this.source.toArray(new String[this.source.size()]);
	}

	public String getQualifiedName() {
		return this.qualifiedName;
	}

	public boolean excludeFromResult() {
		return excludeFromResult;
	}
}
