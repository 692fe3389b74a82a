/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.internal.core.results.importers;

import com.ibm.debug.pdt.codecoverage.core.results.ICCTestcase;

/** A testcase of a result file. */
public class CCImportTestcase implements ICCTestcase {

	String name;
	String tag;
	String engineKey;

	public CCImportTestcase() {
	}

	/** A testcase known only by name. */
	CCImportTestcase(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getTag() {
		return tag;
	}

	@Override
	public String getEngineKey() {
		return engineKey;
	}
}
