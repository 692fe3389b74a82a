/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.internal.core.results.modifiers;

import com.ibm.debug.pdt.codecoverage.core.results.ICCFile;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;
import com.ibm.debug.pdt.codecoverage.internal.core.results.importers.CCImportFile;

/**
 * Makes the files' qualified names start at the path segment root: root "src" turns
 * "/home/u/proj/src/a/B.java" into "src/a/B.java". Files not under root keep their names.
 */
public class CCRootRelativePathModifier extends CCResultModifier {

	private final String root;

	public CCRootRelativePathModifier(String root) {
		this.root = root.replaceAll("[/\\\\]+$", "");
	}

	@Override
	public void modify(ICCResult result) {
		for (ICCFile file : result.getFiles()) {
			String name = file.getQualifiedName();
			int start = rootStart(name);
			if (start < 0) {
				log.append(name).append(": not under ").append(root).append('\n');
			} else {
				((CCImportFile) file).setQualifiedName(name.substring(start));
				log.append(name).append(" -> ").append(name.substring(start)).append('\n');
			}
		}
	}

	/** @return where the first whole-segment root starts in the name, or -1 */
	private int rootStart(String name) {
		for (int i = name.indexOf(root); i >= 0; i = name.indexOf(root, i + 1)) {
			int end = i + root.length();
			if ((i == 0 || isSeparator(name.charAt(i - 1))) && (end == name.length() || isSeparator(name.charAt(end)))) {
				return i;
			}
		}
		return -1;
	}

	private static boolean isSeparator(char c) {
		return c == '/' || c == '\\';
	}
}
