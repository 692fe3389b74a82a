/*
 * Keeps coverage result index records in a static map keyed by id and mirrors each change into a
 * properties file whose path comes from ConfigUtilities. Every record field is saved under one
 * comma-joined key, and position i in each key belongs to the id at position i of ids.
 * initCCResultIndexMap loads the file while the map is empty, and add, update and delete run under
 * one static lock and then rewrite the file through updatePropertyFile. Because the map and the
 * lock are static, all instances share the same records.
 */
package com.ibm.commoncomponents.ccaas.core.repo;

import com.ibm.commoncomponents.ccaas.core.model.CCResultIndexSerializable;
import com.ibm.commoncomponents.ccaas.core.utilities.ConfigUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.logger.LoggerUtilities;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class CCResultIndexRepositoryImpl implements ICCResultIndexRepository {
	
	/** CCResultIndex map for in-memory storage */
	private static final Map<Long,CCResultIndexSerializable> fCCResultIndexMap = new HashMap<>();	
	/**
	 * Guards the map in the read and write methods; updatePropertyFile and generateId take no lock
	 * themselves and are called here only from methods that hold it.
	 */
	private static final Object lock = new Object();
	
	public CCResultIndexRepositoryImpl() {
	}
	
	@Override
	public List<CCResultIndexSerializable> getAllCCResultIndexes() {
		synchronized (lock) {
			// The list is new, but its elements are the stored objects, so changing one changes
			// the map entry without writing the file; the order is HashMap iteration order.
			List<CCResultIndexSerializable> ccResultIndexSerializableList = new ArrayList<>();
			for(Map.Entry<Long, CCResultIndexSerializable> entry : fCCResultIndexMap.entrySet()) {
				ccResultIndexSerializableList.add(entry.getValue());
			}
			return ccResultIndexSerializableList; 
		}
	}
	
	@Override
	public CCResultIndexSerializable getCCResultIndex(Long id) {
		synchronized (lock) {
			return fCCResultIndexMap.get(id);
		}
	}

	@Override
	public List<CCResultIndexSerializable> getCCResultIndexes(Long[] ids) {
		synchronized (lock) {
			List<CCResultIndexSerializable> ccResultIndexSerializableList = new ArrayList<>();
			// Ids with no record, including null, are skipped, and a repeated id adds the same
			// record twice.
			for(Long id : ids) {
				if (fCCResultIndexMap.get(id) != null) {
					ccResultIndexSerializableList.add(fCCResultIndexMap.get(id));
				}
			}		
			return ccResultIndexSerializableList;
		}
	}

	@Override
	public void addCCResultIndex(CCResultIndexSerializable ccResultIndexSerializable) {
		synchronized (lock) {
			// Any id the caller set is replaced by one above the current maximum, so this never
			// overwrites an existing record.
			ccResultIndexSerializable.setId(Long.parseLong(generateId()));
			fCCResultIndexMap.put(ccResultIndexSerializable.getId(), ccResultIndexSerializable);
			// The file is rewritten while the lock is still held, so no other change can
			// interleave between the map update and the write.
			updatePropertyFile();
		}
	}

	@Override
	public void deleteCCResultIndex(Long[] ids) {
		synchronized (lock) {
			// Unknown ids are ignored, and the file is rewritten even when nothing was removed.
			for(Long id : ids) {
				fCCResultIndexMap.remove(id);
			}
			updatePropertyFile();
		}
	}

	/**
	 * Initialize the CCResultIndexMap by reading the result index properties file.
	 */
	@Override
	public void initCCResultIndexMap() {
		// Returns early once records are present, so repeated calls do not reread the file; this
		// check runs without the lock.
		if (!fCCResultIndexMap.isEmpty()) {
			return;
		}
		Properties prop = new Properties();
		try (InputStream input = new FileInputStream(getPropertyFilePath())) {
			prop.load(input);
			List<String> ids = getProperties(prop, "ids");
			List<String> names = getProperties(prop, "names");
			List<String> status = getProperties(prop, "status");
			List<String> coverage = getProperties(prop, "coverage");
			List<String> level = getProperties(prop, "level");
			List<String> analyzedDate = getProperties(prop, "analyzedDate");
			List<String> additionalInformation = getProperties(prop, "additionalInformation");
			List<String> resultPath = getProperties(prop, "resultPath");
			List<String> elapsedTime = getProperties(prop, "elapsedTime");
			List<String> testIds = getProperties(prop, "testIds");
			List<String> tags = getProperties(prop, "tags");
			List<String> buildIds = getProperties(prop, "buildIds");
			List<String> buildNames = getProperties(prop, "buildNames");
			List<String> buildTime = getProperties(prop, "buildTime");
			// The ids list drives the loop: ids "1,2" with names "a,b" gives record 1 named a and
			// record 2 named b. A bad number throws NumberFormatException, which is logged, and
			// the records built before it stay in the map.
			for (int i=0; i<ids.size(); i++) {
				CCResultIndexSerializable ccResultIndexSerializable = new CCResultIndexSerializable();
				ccResultIndexSerializable.setId(Long.parseLong(ids.get(i)));
				ccResultIndexSerializable.setName(names.get(i));
				ccResultIndexSerializable.setStatus(Byte.parseByte(status.get(i)));
				ccResultIndexSerializable.setCoverage(Integer.parseInt(coverage.get(i)));
				ccResultIndexSerializable.setLevel(level.get(i));
				ccResultIndexSerializable.setElapsedTime(Double.parseDouble(elapsedTime.get(i)));
				ccResultIndexSerializable.setTags(tags.get(i));
				ccResultIndexSerializable.setTestIds(testIds.get(i));
				ccResultIndexSerializable.setAnalyzedDate(analyzedDate.get(i));
				ccResultIndexSerializable.setAdditionalInformation(additionalInformation.get(i));
				ccResultIndexSerializable.setResultPath(resultPath.get(i));
				ccResultIndexSerializable.setBuildId(buildIds.get(i));
				ccResultIndexSerializable.setBuildName(buildNames.get(i));
				ccResultIndexSerializable.setBuildTime(buildTime.get(i));
				fCCResultIndexMap.put(Long.parseLong(ids.get(i)), ccResultIndexSerializable);
			}
		} catch (NumberFormatException | IOException e) {
			LoggerUtilities.log(e.getMessage(), e);
		}
	}
	
	@Override
	public void updateCCResultIndex(CCResultIndexSerializable ccResultIndexSerializable) {
		synchronized (lock) {
			// put also inserts when the id is not yet present, so this can add a record under an
			// id chosen by the caller.
			fCCResultIndexMap.put(ccResultIndexSerializable.getId(), ccResultIndexSerializable);
			updatePropertyFile();
		}
	}

	protected void updatePropertyFile() {
		List<String> ids = new ArrayList<>();
		List<String> names = new ArrayList<>();
		List<String> status = new ArrayList<>();
		List<String> coverage = new ArrayList<>();
		List<String> level = new ArrayList<>();
		List<String> analyzedDate = new ArrayList<>();
		List<String> additionalInformation = new ArrayList<>();
		List<String> resultPath = new ArrayList<>();
		List<String> elapsedTime = new ArrayList<>();
		List<String> testIds = new ArrayList<>();
		List<String> tags = new ArrayList<>();
		List<String> buildIds = new ArrayList<>();
		List<String> buildNames = new ArrayList<>();
		List<String> buildTime = new ArrayList<>();
		// One pass over the map fills every list, which keeps position i aligned across all
		// fourteen keys.
		for(Map.Entry<Long, CCResultIndexSerializable> entry : fCCResultIndexMap.entrySet()) {
			Long id = entry.getKey();
			CCResultIndexSerializable ccResultIndexSerializable = entry.getValue();
			ids.add(Long.toString(id));
			names.add(ccResultIndexSerializable.getName());
			// Numbers are written with String.valueOf so initCCResultIndexMap can read them back
			// with Byte.parseByte, Integer.parseInt and Double.parseDouble.
			status.add(String.valueOf(ccResultIndexSerializable.getStatus()));
			coverage.add(String.valueOf(ccResultIndexSerializable.getCoverage()));
			level.add(ccResultIndexSerializable.getLevel());
			analyzedDate.add(ccResultIndexSerializable.getAnalyzedDate());
			additionalInformation.add(ccResultIndexSerializable.getAdditionalInformation());
			resultPath.add(ccResultIndexSerializable.getResultPath());
			elapsedTime.add(String.valueOf(ccResultIndexSerializable.getElapsedTime()));
			testIds.add(ccResultIndexSerializable.getTestIds());
			tags.add(ccResultIndexSerializable.getTags());			
			buildIds.add(ccResultIndexSerializable.getBuildId());
			buildNames.add(ccResultIndexSerializable.getBuildName());
			buildTime.add(ccResultIndexSerializable.getBuildTime());
		}
		Properties prop = new Properties();
		// The existing file is loaded first so that keys other than these fourteen survive the
		// write; if it cannot be read, the error is logged and nothing is written.
		try (InputStream input = new FileInputStream(getPropertyFilePath())) {
			prop.load(input);
			// An empty map makes every key an empty string, which getProperties reads back as no
			// records.
			prop.setProperty("ids", String.join(",", ids));
			prop.setProperty("names", String.join(",", names));
			prop.setProperty("status", String.join(",", status));
			prop.setProperty("coverage", String.join(",", coverage));
			prop.setProperty("level", String.join(",", level));
			prop.setProperty("analyzedDate", String.join(",", analyzedDate));
			prop.setProperty("additionalInformation", String.join(",", additionalInformation));
			prop.setProperty("resultPath", String.join(",", resultPath));
			prop.setProperty("elapsedTime", String.join(",", elapsedTime));
			prop.setProperty("testIds", String.join(",", testIds));
			prop.setProperty("tags", String.join(",", tags));
			prop.setProperty("buildIds", String.join(",", buildIds));
			prop.setProperty("buildNames", String.join(",", buildNames));
			prop.setProperty("buildTime", String.join(",", buildTime));			
			try (FileOutputStream output = new FileOutputStream(getPropertyFilePath())) {
				prop.store(output, null);
			}
		} catch (NumberFormatException | IOException e) {
			LoggerUtilities.log(e.getMessage(), e);
		}
	}

	private List<String> getProperties(Properties prop, String propertyName) {
		List<String> properties = new ArrayList<>();
		// While ids holds records, every key holds one entry per record, empty ones included: with
		// one record, "" yields [""], and with three, "a,," yields ["a", "", ""].
		if (prop.getProperty(propertyName) != null && !prop.getProperty("ids", "").isEmpty()) {
			// The limit of -1 keeps trailing empty fields; the plain split would turn "a,," into
			// just ["a"] and break the alignment with ids.
			properties = new ArrayList<String>(Arrays.asList(prop.getProperty(propertyName).split(",", -1)));
		}
		return properties;
	}
	
	/* Generate the next id as the largest id in the in-memory map plus one, 
	 * 1 is used if the map is empty	*/
	private String generateId() {
		// With ids 1, 3 and 7 the result is 8; if 8 is later deleted, the maximum is 7 again and
		// the next record gets 8 once more.
		List<String> ids = new ArrayList<>();
		for(Long id : fCCResultIndexMap.keySet()) {
			ids.add(Long.toString(id));
		}
		Long init = 1L;	
		if (!ids.isEmpty()) {
			List<Long> longIds = new ArrayList<>();
			for(String id : ids) {
				longIds.add(Long.valueOf(id));
			}				
			Long generatedId = Collections.max(longIds) + init;	
			return generatedId.toString();
		} else {
			return init.toString();
		}
	}

	protected String getPropertyFilePath() {
		// Looked up on every read and write rather than cached, so each call uses whatever path
		// ConfigUtilities returns at that moment.
		return ConfigUtilities.getResultIndexFile();
	}
	
}
