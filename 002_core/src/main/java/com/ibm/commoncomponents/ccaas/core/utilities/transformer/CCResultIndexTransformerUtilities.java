package com.ibm.commoncomponents.ccaas.core.utilities.transformer;

import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerDataProcessException;
import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerException;
import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerIllegalStateException;
import com.ibm.commoncomponents.ccaas.core.model.CCResultIndexSerializable;
import com.ibm.commoncomponents.ccaas.core.utilities.HelperUtilities;
import com.ibm.debug.pdt.codecoverage.core.results.CCResultException;
import com.ibm.debug.pdt.codecoverage.core.results.CCResultsFactory;
import com.ibm.debug.pdt.codecoverage.core.results.ICCConstants;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The CCResultIndexTransformerUtilities class contains methods for transforming the coverage result index data to the serializable type for the REST API output.
 */
public class CCResultIndexTransformerUtilities {

	/**
	 * Static-only class. The constructor throws so that no instance can be created.
	 */
	private CCResultIndexTransformerUtilities() throws CCaaSInternalServerException  {
		throw new CCaaSInternalServerIllegalStateException();
	}

	/**
	 * 
	 * @param ccResultIndexSerializableList List<CCResultIndexSerializable> with coverage results index for each building.
	 * @return a string json with all coverage result index from all buildings.
	 */
	public static String getAllCCResultIndexes(List<CCResultIndexSerializable> ccResultIndexSerializableList) {
		return HelperUtilities.gsonToJSON(ccResultIndexSerializableList);
	}

	/**
	 * 
	 * @param encodedPathMap with paths to the .ccresult files.
	 * @param buildId the build id of those ccresult files.
	 * @param buildName the build name of those ccresult files.
	 * @param buildTime the build time of those ccresult files.
	 * @return a List<CCResultIndexSerializable> object with coverage results indexes from a build.
	 */
	public static List<CCResultIndexSerializable> getCCResultIndexList(Map<String, String> encodedPathMap, String buildId, String buildName,
			String buildTime) throws CCaaSInternalServerException {
		// Builds one index entry per map entry, in the map's iteration order. An empty map yields
		// an empty list.
		List<CCResultIndexSerializable> ccResultIndexSerializableList = new ArrayList<CCResultIndexSerializable>();
		for (Map.Entry<String, String> entry : encodedPathMap.entrySet()) {
			// The key holds the decoded file path. The value is the display name, which is encoded
			// before output.
			File file = new File(entry.getKey()); // decoded path
			CCResultIndexSerializable ccResultIndexSerializable = new CCResultIndexSerializable();
			ICCResult iccResult;
			try {
				iccResult = CCResultsFactory.getInstance().createResult(file.getPath());
				ccResultIndexSerializable.setId(null);
				ccResultIndexSerializable.setName(HelperUtilities.encodeString(entry.getValue()));
				ccResultIndexSerializable.setStatus(iccResult.getStatus());
				// Floating-point division keeps fractions, so 2500 becomes 2.5.
				ccResultIndexSerializable.setElapsedTime(iccResult.getInfo().getElapsedTime() / 1000.0);
				ccResultIndexSerializable.setTags(HelperUtilities.encodeString(HelperUtilities.getTags(iccResult.getInfo().getTags())));
				ccResultIndexSerializable.setTestIds(HelperUtilities.encodeString(HelperUtilities.getTestIds(iccResult.getTestcases())));
				ccResultIndexSerializable.setCoverage(iccResult.getPercentCoverage());
				ccResultIndexSerializable.setLevel(covertCCResultLevel(iccResult.getLevel()));
				ccResultIndexSerializable.setAnalyzedDate(HelperUtilities.encodeString(String.valueOf(iccResult.getInfo().getCreatedTime())));
				// Arrays.toString renders the messages as one bracketed string, such as "[a, b]",
				// before encoding.
				ccResultIndexSerializable.setAdditionalInformation(HelperUtilities.encodeString(Arrays.toString(iccResult.getMessages())));
				ccResultIndexSerializable.setResultPath(HelperUtilities.encodeString(file.getPath()));
				// buildId is stored as given, while buildName and buildTime are encoded.
				ccResultIndexSerializable.setBuildId(buildId);
				ccResultIndexSerializable.setBuildName(HelperUtilities.encodeString(buildName));
				ccResultIndexSerializable.setBuildTime(HelperUtilities.encodeString(buildTime));
				ccResultIndexSerializableList.add(ccResultIndexSerializable);
			} catch (CCResultException e) {
				// The first unreadable result stops the whole build. Entries already built are
				// discarded, not returned.
				throw new CCaaSInternalServerDataProcessException(e);
			}
		}
		return ccResultIndexSerializableList;
	}

	/**
	 * Maps the three known levels to their names. Any other level yields null.
	 */
	private static String covertCCResultLevel(ICCConstants.COVERAGE_LEVEL level) {
		if (level.equals(ICCConstants.COVERAGE_LEVEL.LINE)) {
			return "LINE";
		} else if (level.equals(ICCConstants.COVERAGE_LEVEL.MODULE)) {
			return "MODULE";
		} else if (level.equals(ICCConstants.COVERAGE_LEVEL.FUNCTION)) {
			return "FUNCTION";
		}
		return null;
	}
}
