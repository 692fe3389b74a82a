/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.internal.core.results.compare;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.ibm.debug.pdt.codecoverage.core.results.ICCConstants.COVERAGE_LEVEL;
import com.ibm.debug.pdt.codecoverage.core.results.ICCFile;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;
import com.ibm.debug.pdt.codecoverage.core.results.compare.CCCompareException;
import com.ibm.debug.pdt.codecoverage.core.results.compare.CCSourceFileNotFoundException;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareFile;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareResult;
import com.ibm.debug.pdt.codecoverage.core.results.compare.InvalidCCLevelCompareException;

/** The comparison of a previous and a current result, with its files matched by qualified name. */
public class CCCompareResult implements ICCCompareResult {

	private final ICCResult fPrevious;
	private final ICCResult fCurrent;
	private final String fUUID;
	private final List<ICCCompareFile> fFiles = new ArrayList<>();

	public CCCompareResult(ICCResult previous, ICCResult current)
			throws CCSourceFileNotFoundException, CCCompareException, InvalidCCLevelCompareException {
		if (previous.getLevel() != current.getLevel()) {
			throw new InvalidCCLevelCompareException(
					"A " + previous.getLevel() + " result cannot be compared with a " + current.getLevel() + " result");
		}
		fPrevious = previous;
		fCurrent = current;
		fUUID = CCCompareItem.uuid(previous.getUUID(), current.getUUID());
		Map<String, ICCFile> prevFiles = new LinkedHashMap<>();
		for (ICCFile file : previous.getFiles()) {
			prevFiles.put(file.getQualifiedName(), file);
		}
		for (ICCFile file : current.getFiles()) {
			fFiles.add(new CCCompareFile(prevFiles.remove(file.getQualifiedName()), file));
		}
		for (ICCFile file : prevFiles.values()) {
			fFiles.add(new CCCompareFile(file, null));
		}
	}

	@Override
	public String getUUID() {
		return fUUID;
	}

	@Override
	public String getName() {
		return fCurrent.getName();
	}

	/** @return UNCHANGED when every file is unchanged, else CHANGED */
	@Override
	public DIFF_TYPE getDifferenceType() {
		return fFiles.stream().allMatch(f -> f.getDifferenceType() == DIFF_TYPE.UNCHANGED) ? DIFF_TYPE.UNCHANGED
				: DIFF_TYPE.CHANGED;
	}

	@Override
	public int getPercentageDifference() {
		return fCurrent.getPercentCoverage() - fPrevious.getPercentCoverage();
	}

	/** @return the messages of both results, previous first */
	@Override
	public String[] getMessages() {
		return Stream.concat(Arrays.stream(fPrevious.getMessages()), Arrays.stream(fCurrent.getMessages()))
				.toArray(String[]::new);
	}

	/** @return "key=value" of the current result's properties that can be asked for by key */
	@Override
	public String[] getProperties() {
		Object creator = fCurrent.getProperty("creator");
		return creator == null ? new String[0] : new String[] { "creator=" + creator };
	}

	@Override
	public COVERAGE_LEVEL getLevel() {
		return fCurrent.getLevel();
	}

	@Override
	public int getNumFiles() {
		return fFiles.size();
	}

	@Override
	public ICCCompareFile[] getFiles() {
		return fFiles.toArray(new ICCCompareFile[0]);
	}

	@Override
	public ICCCompareFile getFile(String uuid) {
		return fFiles.stream().filter(f -> f.getUUID().equals(uuid)).findFirst().orElse(null);
	}

	@Override
	public ICCResult getCurrentResult() {
		return fCurrent;
	}

	@Override
	public ICCResult getPreviousResult() {
		return fPrevious;
	}

	@Override
	public String getCurUUID() {
		return fCurrent.getUUID();
	}

	@Override
	public String getPrevUUID() {
		return fPrevious.getUUID();
	}
}
