/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results.filters;

import java.util.regex.Pattern;

import com.ibm.debug.pdt.codecoverage.internal.core.results.filters.CCLineContentFilter;

/** Makes filters of source lines. */
public class CCFilterFactory {

	private CCFilterFactory() {
	}

	/** @return a filter of the lines that contain the text */
	public static ICCFilter createLineContentFilter(String text) {
		return new CCLineContentFilter(line -> line.contains(text));
	}

	/** @return a filter of the lines in which the regular expression finds a match */
	public static ICCFilter createRegexLineContentFilter(String regex) {
		Pattern pattern = Pattern.compile(regex);
		return new CCLineContentFilter(line -> pattern.matcher(line).find());
	}
}
