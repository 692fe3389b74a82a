/*
 * Mirrors the added-file case for a file that exists only in the previous version. Each line is
 * tagged DELETED, with current line number 0 and empty current text, and its text comes from
 * fPrevLines. Hit state for executable lines comes from wasHit, and the current-hit slot stays
 * false.
 */
package com.ibm.commoncomponents.ccaas.core.json.compare;

import com.ibm.debug.pdt.codecoverage.core.results.compare.CCCompareException;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareBase;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareFile;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareLine;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class CCCompareDeletedFileContent extends AbstractCCCompareFileContent {

	public CCCompareDeletedFileContent(ICCCompareFile compareFile) throws CCCompareException, IOException {
		super(compareFile);
	}

	@Override
	void generateUnexecLines() {
		// These 1-based numbers come from fPrevNonExecLines, which also holds every line past the
		// previous version's last executable line.
		for (int prevNo : fPrevNonExecLines) {
			String prevContent = fPrevLines[prevNo - 1];
			LineObject deletedLine = new LineObject(ICCCompareBase.DIFF_TYPE.DELETED, 0, prevNo, "", prevContent, false, false, false);
			fUnexecLines.add(deletedLine);
		}
	}

	@Override
	void generateExecLines() {
		List<ICCCompareLine> cmpLines = fCompareFile.getExecutableLines();
		Collections.sort(cmpLines, getCCCompareLineComparator());
		
		for (ICCCompareLine cmpLine : cmpLines) {
			int prevNo = cmpLine.getPreviousLine();
			String prevContent = fPrevLines[prevNo - 1];
			boolean prevHit = cmpLine.wasHit();
			LineObject deletedLine = new LineObject(ICCCompareBase.DIFF_TYPE.DELETED, 0, prevNo, "", prevContent, true, false, prevHit);
			fExecLines.add(deletedLine);
		}
	}

}
