/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results;

import com.ibm.debug.pdt.codecoverage.core.results.filters.ICCFilter;
import com.ibm.debug.pdt.codecoverage.internal.core.results.modifiers.CCFilterModifier;
import com.ibm.debug.pdt.codecoverage.internal.core.results.modifiers.CCRootRelativePathModifier;

/** Makes the modifiers that CCResultsFactory applies to a result it reads. */
public class CCResultsModifierFactory {

	private CCResultsModifierFactory() {
	}

	/** @param filter the lines to leave out of the coverage; null changes nothing */
	public static ICCResultModifier createFilterModifier(ICCFilter filter) {
		return new CCFilterModifier(filter);
	}

	/** @param root the path segment that the files' qualified names start at */
	public static ICCResultModifier createRootRelativePathModifier(String root) {
		return new CCRootRelativePathModifier(root);
	}
}
