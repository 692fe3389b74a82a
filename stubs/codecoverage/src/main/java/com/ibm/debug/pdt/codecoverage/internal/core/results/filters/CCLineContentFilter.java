/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.internal.core.results.filters;

import java.util.function.Predicate;

import com.ibm.debug.pdt.codecoverage.core.results.filters.ICCFilter;

/** A filter of source lines by their text. */
public class CCLineContentFilter implements ICCFilter {

	private final Predicate<String> test;

	public CCLineContentFilter(Predicate<String> test) {
		this.test = test;
	}

	/** @return whether the filter takes the line out */
	public boolean matches(String line) {
		return test.test(line);
	}
}
