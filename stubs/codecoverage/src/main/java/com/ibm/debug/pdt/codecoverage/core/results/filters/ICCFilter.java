/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results.filters;

/** Decides which executable lines a filter modifier leaves out. */
public interface ICCFilter {
}
