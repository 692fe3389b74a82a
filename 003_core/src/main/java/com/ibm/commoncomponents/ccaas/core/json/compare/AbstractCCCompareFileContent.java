package com.ibm.commoncomponents.ccaas.core.json.compare;

import com.ibm.commoncomponents.ccaas.core.utilities.HelperUtilities;
import com.ibm.debug.pdt.codecoverage.core.results.compare.CCCompareException;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareBase;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareFile;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareFlowPoint;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Builds the compared line list for one whole file. Subclasses fill fExecLines and fUnexecLines,
 * which this constructor then merges, sorts and hands to the flow-point children.
 */
public abstract class AbstractCCCompareFileContent extends AbstractCCCompareLinesContent {
	
	final transient ICCCompareFile fCompareFile;

	
	/** temp working directory */
	transient Path fWorkingDir;
	
	/** Current source file lines */
	final transient String[] fCurrLines;
	/** Previous source file lines */
	final transient String[] fPrevLines;
	/** list of nonExecutable line numbers in current */
	final transient int[] fCurrNonExecLines;
	/** list of nonExecutable line numbers in previous */
	final transient int[] fPrevNonExecLines;
	/** list of non-executable lines */
	transient List<LineObject> fUnexecLines;
	/** list of executable lines from compare file's executable line */
	transient List<LineObject> fExecLines;
	
	
	public AbstractCCCompareFileContent(ICCCompareFile compareFile) throws IOException, CCCompareException {
		super(compareFile.getUUID(), compareFile.getDifferenceType(), compareFile.getName(), "");
		fCompareFile = compareFile;
		// Steps below depend on each other. Both line arrays must exist before getNonexecLineNums
		// reads their lengths. Both lists must exist before the generate calls fill them.
		// fAllLines must be set before generateAllChildren filters it.
		fWorkingDir = Files.createTempDirectory("CCC_");

		// Get current and previous line lists
		fPrevLines = HelperUtilities.getSrcFileLines(fCompareFile, false);
		fCurrLines = HelperUtilities.getSrcFileLines(fCompareFile, true);
		
		// Get line number lists
		fCurrNonExecLines = getNonexecLineNums(true);
		fPrevNonExecLines = getNonexecLineNums(false);
		
		fUnexecLines = new ArrayList<>();
		fExecLines = new ArrayList<>();
		// These abstract calls run inside the superclass constructor, so an override must not rely
		// on fields of its own subclass being initialised yet.
		generateExecLines();
		generateUnexecLines();
		
		fAllLines = generateAllLines();
		
		// An empty file gets 0 for first and last line; 0 is treated as "no side" when ranges are
		// matched.
		currFirstLine = (fCurrLines.length != 0 ? 1 : 0);
		currLastLine = (fCurrLines.length != 0 ? fCurrLines.length : 0);
		
		prevFirstLine = (fPrevLines.length != 0 ? 1 : 0);
		prevLastLine = (fPrevLines.length != 0 ? fPrevLines.length : 0);
		
		setAllChildren(generateAllChildren());
		setLines(fAllLines);
	}
	
	abstract void generateUnexecLines() throws IOException, CCCompareException;
	abstract void generateExecLines();
	
	/**
	 * Gets the nonexecutable lines for a compare file
	 * 
	 * @param current - true to get current file, false to get previous file
	 * @return array of nonexecutable line numbers
	 */
	private int[] getNonexecLineNums(boolean current) {
		int[] nonexecLines =fCompareFile.getNonexecLines(current);
		int idx = fCompareFile.getLastExecutableLine(current);
		int fileTotalLinesNum =(current ? fCurrLines.length : fPrevLines.length);
		
		List<Integer> nonExecLinesList = Arrays.stream(nonexecLines).boxed().collect(Collectors.toList());
		// Every line after the last executable line counts as non-executable. Example: last
		// executable 7 in a 10-line file adds 8, 9 and 10. Nothing is added when idx already
		// reaches the line count.
		while ( idx < fileTotalLinesNum) {
			nonExecLinesList.add(++idx);
		}
		
		return nonExecLinesList.stream().mapToInt(i -> i).toArray();
	}
	
	List<LineObject> generateAllLines() {
		List<LineObject> collectedLines = Stream.concat(fUnexecLines.stream(), 
				fExecLines.stream()).collect(Collectors.toList());
				
		// The two lists are merged in display order, so children can filter this list and keep its
		// order.
		collectedLines.sort(getLineComparator());
		return collectedLines;
	}

	/**
	 * 
	 * @return the compare file
	 */
	public ICCCompareFile getCompareFile() {
		return fCompareFile;
	}
	
	/**
	 * Only flow-point children become nodes; other child kinds are skipped.
	 */
	private List<AbstractCCCompareLinesContent> generateAllChildren() {
		List<AbstractCCCompareLinesContent> result = new ArrayList<>();
		for (ICCCompareBase fpChild : fCompareFile.getChildren()) {
			if (fpChild instanceof ICCCompareFlowPoint) {
				CCCompareFlowPointContent child = new CCCompareFlowPointContent((ICCCompareFlowPoint)fpChild, fAllLines);
				result.add(child);
			}
		}
		return result;
	}
	
}
