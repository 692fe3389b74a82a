/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.internal.core.results.exporters.sonar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import com.ibm.debug.pdt.codecoverage.core.results.ICCFile;

/** Helpers shared by the SonarQube, Cobertura and PDF exporters. */
public final class CCExportUtilities {

	private CCExportUtilities() {
	}

	/** @return the directory at that path, created when missing */
	public static File createDirectory(String path) throws IOException {
		return Files.createDirectories(new File(path).toPath()).toFile();
	}

	/** @return the file's qualified name as a path relative to an output folder */
	public static String getRelativePath(ICCFile file) {
		return file.getQualifiedName().replace('\\', '/').replaceFirst("^([A-Za-z]:)?/+", "");
	}

	/** @param hit false for the file's executable lines, true for its hit lines */
	public static Set<Integer> getLineSet(ICCFile file, boolean hit) {
		return new HashSet<>(Arrays.asList(file.getLines(hit)));
	}

	/** Copies the file's source under its relative path in the directory when it has source. */
	public static void writeSource(ICCFile file, File dir) throws IOException {
		if (file.isSourceAvailable()) {
			File target = new File(dir, getRelativePath(file));
			Files.createDirectories(target.getParentFile().toPath());
			try (InputStream in = file.getStream()) {
				Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** @return the text escaped for XML content and attributes, less the characters XML cannot hold */
	public static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default:
				if (c >= ' ' || c == '\t' || c == '\n' || c == '\r') {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
}
