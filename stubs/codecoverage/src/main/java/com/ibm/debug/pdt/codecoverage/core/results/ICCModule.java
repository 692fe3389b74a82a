/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results;

/** A module of a result; its children are its files. */
public interface ICCModule extends ICCTreeItem {
}
