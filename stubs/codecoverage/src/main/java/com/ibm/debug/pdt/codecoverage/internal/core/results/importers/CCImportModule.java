/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.internal.core.results.importers;

import java.util.ArrayList;
import java.util.List;

import com.ibm.debug.pdt.codecoverage.core.results.ICCModule;
import com.ibm.debug.pdt.codecoverage.core.results.ICCTreeItem;

/** A module of a result file; its children are its files. */
public class CCImportModule extends CCImportItem implements ICCModule {

	List<CCImportFile> files = new ArrayList<>();
	transient CCImportResult result;

	@Override
	public String getQualifiedName() {
		return name;
	}

	@Override
	public ICCTreeItem[] getChildren() {
		return files.toArray(new CCImportFile[0]);
	}

	@Override
	public int getNumExecutableLines() {
		return files.stream().mapToInt(CCImportFile::getNumExecutableLines).sum();
	}

	@Override
	public int getNumHitLines() {
		return files.stream().mapToInt(CCImportFile::getNumHitLines).sum();
	}
}
