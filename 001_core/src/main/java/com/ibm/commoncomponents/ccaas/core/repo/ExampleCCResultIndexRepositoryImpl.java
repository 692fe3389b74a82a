/*
 * Serves coverage result index entries that are built once from the files in the configured
 * example folder and kept in a static map keyed by a sequential id. initCCResultIndexMap parses
 * each file through CCResultsFactory and fills the map only while it is empty. The three getters
 * read that map while holding a shared lock. Add, delete and update leave it untouched, so after
 * loading the entries never change.
 */
package com.ibm.commoncomponents.ccaas.core.repo;

import com.ibm.commoncomponents.ccaas.core.model.CCResultIndexSerializable;
import com.ibm.commoncomponents.ccaas.core.utilities.ConfigUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.HelperUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.logger.LoggerUtilities;
import com.ibm.debug.pdt.codecoverage.core.results.CCResultException;
import com.ibm.debug.pdt.codecoverage.core.results.CCResultsFactory;
import com.ibm.debug.pdt.codecoverage.core.results.ICCConstants;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExampleCCResultIndexRepositoryImpl implements ICCResultIndexRepository {

	/**
	 * Static, so every instance of the repository sees the same entries; keys are the ids assigned
	 * in getCCResultIndexList.
	 */
	private static final Map<Long, CCResultIndexSerializable> fCCResultIndexMap = new HashMap<>();
	private static final Object lock = new Object();
	
	@Override
	public List<CCResultIndexSerializable> getAllCCResultIndexes() {
		synchronized (lock) {
			// A new list is built on each call, so callers can change it without touching the map;
			// its order follows HashMap iteration, not id order.
			List<CCResultIndexSerializable> ccResultIndexSerializableList = new ArrayList<>();

			for (Map.Entry<Long, CCResultIndexSerializable> entry : fCCResultIndexMap.entrySet()) {
				ccResultIndexSerializableList.add(entry.getValue());
			}

			return ccResultIndexSerializableList;
		}
	}

	@Override
	public CCResultIndexSerializable getCCResultIndex(Long id) {
		synchronized (lock) {
			// An id that was never loaded gives null.
			return fCCResultIndexMap.get(id);
		}
	}

	@Override
	public List<CCResultIndexSerializable> getCCResultIndexes(Long[] ids) {
		synchronized (lock) {
			List<CCResultIndexSerializable> ccResultIndexSerializableList = new ArrayList<>();

			// Ids with no entry are skipped, so the result can be shorter than the input; for ids
			// {1, 9} with only id 1 loaded, one entry is returned.
			for (Long id : ids) {
				if (fCCResultIndexMap.get(id) != null) {
					ccResultIndexSerializableList.add(fCCResultIndexMap.get(id));
				}
			}

			return ccResultIndexSerializableList;
		}
	}

	@Override
	public void addCCResultIndex(CCResultIndexSerializable ccResultIndexSerializable) {
		// The example repository is read-only
	}

	@Override
	public void deleteCCResultIndex(Long[] ids) {
		// The example repository is read-only
	}

	@Override
	public void initCCResultIndexMap() {
		
		// The isEmpty check makes repeated calls cheap: once the folder has been read, later calls
		// do nothing.
		if (fCCResultIndexMap.isEmpty()) {
			File folder = new File(getExampleCodeCoverageFolder());
			// Ids follow the order listFiles returns, which File does not fix, so which file gets
			// which id depends on that listing.
			List<CCResultIndexSerializable> ccResultIndexSerializableList = getCCResultIndexList(Arrays.asList(folder.listFiles()));
			
			for (CCResultIndexSerializable ccResultIndexSerializable : ccResultIndexSerializableList) {
				fCCResultIndexMap.put(ccResultIndexSerializable.getId(), ccResultIndexSerializable);
			}
		}
	}

	@Override
	public void updateCCResultIndex(CCResultIndexSerializable ccResultIndexSerializable) {
		// The example repository is read-only
	}
	
	private String getExampleCodeCoverageFolder() {
		return ConfigUtilities.getExampleCodeCoverageFolder();
	}
	
	private static List<CCResultIndexSerializable> getCCResultIndexList(List<File> files) {
		List<CCResultIndexSerializable> ccResultIndexSerializableList = new ArrayList<>();
		// The id advances only after a file parses, so ids stay contiguous; for files a, bad, c, a
		// gets 1 and c gets 2.
		long id = 1L;
		
		for (File file : files) {
			CCResultIndexSerializable ccResultIndexSerializable = new CCResultIndexSerializable();
			
			try {
				ICCResult ccResult = CCResultsFactory.getInstance().createResult(file.getPath());
		
				ccResultIndexSerializable.setId(id);
				ccResultIndexSerializable.setName(HelperUtilities.encodeString(HelperUtilities.removeFileExtension(file.getName())));
				ccResultIndexSerializable.setStatus(ccResult.getStatus());
				// For example, 2500 ms is stored as 2.5.
				ccResultIndexSerializable.setElapsedTime(ccResult.getInfo().getElapsedTime() / 1000.0);	// milliseconds to seconds
				ccResultIndexSerializable.setTags(HelperUtilities.encodeString(HelperUtilities.getTags(ccResult.getInfo().getTags())));
				ccResultIndexSerializable.setTestIds(HelperUtilities.encodeString(HelperUtilities.getTestIds(ccResult.getTestcases())));
				ccResultIndexSerializable.setCoverage(ccResult.getPercentCoverage());
				ccResultIndexSerializable.setLevel(convertCCResultLevel(ccResult.getLevel()));
				ccResultIndexSerializable.setAnalyzedDate(HelperUtilities.encodeString(String.valueOf(ccResult.getInfo().getCreatedTime())));
				ccResultIndexSerializable.setAdditionalInformation(HelperUtilities.encodeString(Arrays.toString(ccResult.getMessages())));
				ccResultIndexSerializable.setResultPath(HelperUtilities.encodeString(file.getPath()));
				// Every example entry gets the same fixed build id, name and time.
				ccResultIndexSerializable.setBuildId("exampleBuildId");
				ccResultIndexSerializable.setBuildName(HelperUtilities.encodeString("exampleBuildName"));
				ccResultIndexSerializable.setBuildTime(HelperUtilities.encodeString("exampleBuildTime"));
				
				ccResultIndexSerializableList.add(ccResultIndexSerializable);
				id++;
			} catch (CCResultException e) {
				LoggerUtilities.log(e.getMessage(), e);
			}
		}
		
		return ccResultIndexSerializableList;
	}
	
	/**
	 * Only LINE, MODULE and FUNCTION have names here; any other level yields null, which becomes
	 * the entry's level.
	 */
	private static String convertCCResultLevel(ICCConstants.COVERAGE_LEVEL level) {
		
		if (level.equals(ICCConstants.COVERAGE_LEVEL.LINE)) {
			return "LINE";
		} else if (level.equals(ICCConstants.COVERAGE_LEVEL.MODULE)) {
			return "MODULE";
		} else if (level.equals(ICCConstants.COVERAGE_LEVEL.FUNCTION)) {
			return "FUNCTION";
		} else {
			return null;
		}
	}

}
