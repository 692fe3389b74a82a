/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.internal.core.results.modifiers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import com.ibm.debug.pdt.codecoverage.core.results.CCResultException;
import com.ibm.debug.pdt.codecoverage.core.results.ICCFile;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;
import com.ibm.debug.pdt.codecoverage.core.results.filters.ICCFilter;
import com.ibm.debug.pdt.codecoverage.internal.core.results.filters.CCLineContentFilter;
import com.ibm.debug.pdt.codecoverage.internal.core.results.importers.CCImportFile;

/** Leaves out of the coverage the executable lines whose source the filter takes; files without source stay. */
public class CCFilterModifier extends CCResultModifier {

	private final CCLineContentFilter filter;

	/** @param filter null changes nothing */
	public CCFilterModifier(ICCFilter filter) {
		this.filter = (CCLineContentFilter) filter;
	}

	@Override
	public void modify(ICCResult result) throws CCResultException {
		if (filter == null) {
			return;
		}
		for (ICCFile file : result.getFiles()) {
			if (!file.isSourceAvailable()) {
				continue;
			}
			List<String> lines;
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(file.getStream(), StandardCharsets.UTF_8))) {
				lines = reader.lines().collect(Collectors.toList());
			} catch (IOException e) {
				throw new CCResultException("CRRDG0104E: The source cannot be read: " + file.getQualifiedName(), e);
			}
			for (Integer line : file.getLines(false)) {
				if (line >= 1 && line <= lines.size() && filter.matches(lines.get(line - 1))) {
					((CCImportFile) file).removeLine(line);
					log.append(file.getQualifiedName()).append(": line ").append(line).append(" left out\n");
				}
			}
		}
	}
}
