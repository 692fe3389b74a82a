/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results;

import com.ibm.debug.pdt.codecoverage.internal.core.results.importers.CCImportResult;
import com.ibm.debug.pdt.codecoverage.internal.core.results.modifiers.CCResultModifier;

/** Reads and merges result files (.cczip). */
public class CCResultsFactory {

	private static final CCResultsFactory INSTANCE = new CCResultsFactory();

	private CCResultsFactory() {
	}

	public static CCResultsFactory getInstance() {
		return INSTANCE;
	}

	/** @throws CCResultException when the file is not a readable result */
	public ICCResult createResult(String path) throws CCResultException {
		return CCImportResult.read(path);
	}

	/**
	 * @return the result of the one path, or the merge of several
	 * @throws CCResultException when no path is readable or the coverage levels differ
	 */
	public ICCResult createResult(String[] paths) throws CCResultException {
		return paths.length == 1 ? CCImportResult.read(paths[0]) : CCImportResult.merge(paths);
	}

	/** @param modifier changes the result after it is read; null for none */
	public ICCResult createResult(String[] paths, ICCResultModifier modifier) throws CCResultException {
		ICCResult result = createResult(paths);
		if (modifier instanceof CCResultModifier) {
			((CCResultModifier) modifier).modify(result);
		}
		return result;
	}

	/** @return how many of the paths are readable results */
	public int verifyResultPaths(String[] paths, boolean b) {
		int count = 0;
		for (String path : paths) {
			try {
				CCImportResult.read(path);
				count++;
			} catch (CCResultException e) {
				// not a result
			}
		}
		return count;
	}
}
