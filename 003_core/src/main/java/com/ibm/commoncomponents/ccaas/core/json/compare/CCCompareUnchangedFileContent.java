/*
 * Builds the line rows for a compared file whose current and previous text are equal, filling the
 * inherited fUnexecLines and fExecLines lists. Each row takes its content from the current file
 * only, leaves the previous content empty and uses the same line number on both sides.
 */
package com.ibm.commoncomponents.ccaas.core.json.compare;

import com.ibm.debug.pdt.codecoverage.core.results.compare.CCCompareException;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareBase;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareFile;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareLine;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("restriction")
public class CCCompareUnchangedFileContent extends AbstractCCCompareFileContent
{
	public CCCompareUnchangedFileContent(ICCCompareFile compareFile) throws IOException, CCCompareException
	{
		super(compareFile);
	}
	


	void generateUnexecLines()
	{
		// the current and previous files are equal, so grab just one of them
		for (int currNo : fCurrNonExecLines)
		{
			String currContent = fCurrLines[currNo - 1];
			LineObject unchangedLine = new LineObject(ICCCompareBase.DIFF_TYPE.UNCHANGED, currNo, currNo, currContent, "", false, false, false);
			fUnexecLines.add(unchangedLine);

		}
	}

	void generateExecLines()
	{
		List<ICCCompareLine> cmpLines = fCompareFile.getExecutableLines();
		// Sorts the list returned by getExecutableLines in place, so rows are added in the
		// comparator's order.
		Collections.sort(cmpLines, getCCCompareLineComparator());
		
		for (ICCCompareLine cmpLine : cmpLines)
		{
			int currNo = cmpLine.getCurrentLine();
			String currContent = fCurrLines[currNo - 1];
			boolean currHit = cmpLine.isHit();
			boolean prevHit = cmpLine.wasHit();
			// Keeps the hit state from both runs, so a change in coverage still shows on text that
			// did not change.
			LineObject unchangedLine = new LineObject(ICCCompareBase.DIFF_TYPE.UNCHANGED, currNo, currNo, currContent, "", true, currHit, prevHit);
			fExecLines.add(unchangedLine);

		}
	}

}
