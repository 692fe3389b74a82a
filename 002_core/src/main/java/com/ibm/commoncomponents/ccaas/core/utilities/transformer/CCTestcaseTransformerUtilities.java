/*
 * Converts the test cases that the result reports for one file name into a JSON list. For each one
 * it copies the name, elapsed time, start time, coverage level and outcome, in the order the
 * result returns them.
 */
package com.ibm.commoncomponents.ccaas.core.utilities.transformer;

import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerException;
import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerIllegalStateException;
import com.ibm.commoncomponents.ccaas.core.model.CCTestcaseSerializable;
import com.ibm.commoncomponents.ccaas.core.utilities.HelperUtilities;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;
import com.ibm.debug.pdt.codecoverage.core.results.ICCTestcase;

import java.util.ArrayList;
import java.util.List;

/**
 * The CCTestcaseTransformerUtilities class contains methods for transforming the coverage testcases.
 */
public class CCTestcaseTransformerUtilities {

	private CCTestcaseTransformerUtilities() throws CCaaSInternalServerException {
		throw new CCaaSInternalServerIllegalStateException();
	}

	/**
	 * 
	 * @param ccResult the coverage result.
	 * @param fileName the filename where the test case was executed.
	 * @return a string json for the testcases.
	 */
	public static String getCCTestcases(ICCResult ccResult, String fileName) {
		List<CCTestcaseSerializable> ccTestcaseSerializaleList = new ArrayList<CCTestcaseSerializable>();
		// The file name is passed straight to the result, which selects the matching test cases;
		// nothing here checks it.
		for (ICCTestcase ccTestcase : ccResult.getTestcases(fileName)) {
			CCTestcaseSerializable ccTestcaseSerializable = new CCTestcaseSerializable();
			ccTestcaseSerializable.setName(ccTestcase.getName());
			ccTestcaseSerializable.setElapsedTime(ccTestcase.getElapsedTime());
			ccTestcaseSerializable.setStartTime(ccTestcase.getStartTime());
			// The coverage level is stored as the text from its toString, not as the enum value
			// itself.
			ccTestcaseSerializable.setCoverageLevel(ccTestcase.getLevel().toString());
			ccTestcaseSerializable.setResult(ccTestcase.getResult());
			ccTestcaseSerializaleList.add(ccTestcaseSerializable);
		}
		return HelperUtilities.gsonToJSON(ccTestcaseSerializaleList);
	}

}
