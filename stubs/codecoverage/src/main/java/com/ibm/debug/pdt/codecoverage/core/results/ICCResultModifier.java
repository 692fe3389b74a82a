/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results;

import java.io.InputStream;

/** Changes a result while it is read. */
public interface ICCResultModifier {

	/** @return a readable log of what this modifier changed */
	InputStream getLogInputStream();
}
