/*
 * Builds the line view of a file that exists only in the current version. Each line is tagged
 * ADDED, with previous line number 0 and empty previous text. The superclass constructor calls
 * generateExecLines and then generateUnexecLines, so both read only fields it has already filled.
 */
package com.ibm.commoncomponents.ccaas.core.json.compare;

import com.ibm.debug.pdt.codecoverage.core.results.compare.CCCompareException;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareBase;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareFile;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareLine;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class CCCompareAddedFileContent extends AbstractCCCompareFileContent {

	public CCCompareAddedFileContent(ICCCompareFile compareFile) throws IOException, CCCompareException {
		super(compareFile);
	}

	@Override
	void generateUnexecLines() {
		// Line numbers are 1-based, hence currNo - 1. The list also holds every line after the
		// last executable one, up to the file's length.
		for (int currNo : fCurrNonExecLines) {
			String currContent = fCurrLines[currNo - 1];
			LineObject addedLine = new LineObject(ICCCompareBase.DIFF_TYPE.ADDED, currNo, 0, currContent, "", false, false, false);
			fUnexecLines.add(addedLine);
		}
	}

	@Override
	void generateExecLines() {
		List<ICCCompareLine> cmpLines = fCompareFile.getExecutableLines();
		Collections.sort(cmpLines, getCCCompareLineComparator());
		
		for (ICCCompareLine cmpLine : cmpLines) {
			int currNo = cmpLine.getCurrentLine();
			String currContent = fCurrLines[currNo - 1];
			boolean currHit = cmpLine.isHit();
			LineObject addedLine = new LineObject(ICCCompareBase.DIFF_TYPE.ADDED, currNo, 0, currContent, "", true, currHit, false);
			fExecLines.add(addedLine);
		}
	}

}
