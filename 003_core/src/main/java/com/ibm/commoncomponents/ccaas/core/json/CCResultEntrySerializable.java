/*
 * Summarizes one coverage result as a JSON entry. The constructor copies identity, status,
 * coverage, level, timing, test names, tags, build fields, decoded messages and creator from a
 * live result. The result path and file name are filled later by setResultPath. Objects also come
 * from JSON through fromJson, which builds them with Gson rather than through the constructor.
 */
package com.ibm.commoncomponents.ccaas.core.json;

import com.ibm.commoncomponents.ccaas.core.http.HttpUtilities;
import com.ibm.commoncomponents.ccaas.core.repo.ICCResultEntry;
import com.ibm.debug.pdt.codecoverage.core.results.CCMessageUtilities;
import com.ibm.debug.pdt.codecoverage.core.results.ICCConstants;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;
import com.ibm.debug.pdt.codecoverage.core.results.ICCTestcase;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class CCResultEntrySerializable extends AbstractSerializable implements ICCResultEntry {
	
	private final String id;
	private final String version = "1.2";

	private String name;
	private final byte status;
	private final int    coverage;

	private final ICCConstants.COVERAGE_LEVEL level;
	private final long   elapsedTime;
	private final Set<String> testIds;
	private final Set<String> tags;
	private final Long analyzedDate;
	private String additionalInformation;
	
	private String resultPath;
	private String fileName;
	
	private String buildId;
	private String buildName;
	private String buildTime;
	
	private String engineKey;
	private String uploader;
	private String creator;
	
	private boolean shared = true;

	public CCResultEntrySerializable(ICCResult result) {
		super();
		// A missing UUID is generated and written back to the source result, so later entries
		// built from the same result reuse the id.
		if (result.getUUID() == null) {
			result.setUUID(UUID.randomUUID().toString());
		}
		this.id = result.getUUID();
		this.name = result.getName();
		this.status = result.getStatus();
		this.coverage = result.getPercentCoverage();
		this.level = result.getLevel();
		this.elapsedTime = result.getInfo().getElapsedTime();
		ICCTestcase[] tests = result.getTestcases();
		// Only the first testcase supplies the engine key; with no testcases it stays null.
		if(tests.length > 0) {
			this.engineKey = tests[0].getEngineKey();
		}
		
		this.testIds = new HashSet<String>();
		this.tags = new HashSet<String>();
		for (ICCTestcase tc : result.getTestcases()) {
			this.testIds.add(tc.getName());
			String tag = tc.getTag();
			// Null and empty tags are skipped, and the set keeps one copy of repeated tags.
			if (null!=tag && !tag.isEmpty()) {
				this.tags.add(tc.getTag());
			}
		}
		
		for (String tag : this.tags) {
			// A build field is set only when a tag equals the lowercase word exactly, and it then
			// holds that same word: the tag "buildid" sets buildId to "buildid". Other tags leave
			// all three fields null.
			switch(tag) {
			case "buildid" :
				this.buildId = tag;
				break;
			case "buildname":
				this.buildName = tag;
				break;
			case "buildtime":
				this.buildTime = tag;
				break;
			default:
				break;
			}
		}
		
		this.analyzedDate = result.getInfo().getCreatedTime();
		StringBuilder errorMsg = new StringBuilder();
		// Messages are decoded and joined with commas, so two messages give "m1,m2" and none gives
		// an empty string.
		for(String encodedMsg : result.getMessages()) {
			if(errorMsg.length() > 0) {
				errorMsg.append(",");
			}
			errorMsg.append(CCMessageUtilities.getMessage(encodedMsg));
		}
		this.additionalInformation = errorMsg.toString();
		// The property must be a String or null; any other type fails the cast.
		this.creator = (String) result.getProperty("creator");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public byte getStatus() {
		return status;
	}

	public int getCoverage() {
		return coverage;
	}

	public String getLevel() {
		return level.toString();
	}

	public long getElapsedTime() {
		return elapsedTime;
	}
	
	public Set<String> getTestIds() {
		return this.testIds;
	}
	
	public Set<String> getTags() {
		return this.tags;
	}

	public Long getAnalyzedDate() {
		return analyzedDate;
	}
	
	public String getAdditionalInformation() {
		return this.additionalInformation;
	}
	
	public String getResultPath() {
		return this.resultPath;
	}
	
	public String getBuildId() {
		return this.buildId;
	}
	public String getBuildName() {
		return this.buildName;
	}
	public String getBuildTime() {
		return this.buildTime;
	}
	
	public String getEngineKey() {
		return this.engineKey;
	}

	public void setName(String newName) {
		this.name = newName;
	}

	@Override
	public void setAdditionalInformation(String info) {
		this.additionalInformation = info;
	}

	@Override
	public void setResultPath(String path) {
		this.resultPath = path;
		// For example "/data/run1/result.cc" yields fileName "result.cc", while a bare root such
		// as "/" has no file name, so fileName becomes null.
		Path filePath = Paths.get(path);
		Path file_name = filePath.getFileName();
		this.fileName = (file_name == null?null:file_name.toString());
	}


	@Override
	public String getFileName() {
		return this.fileName;
	}
	
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public static CCResultEntrySerializable fromJson(String json) {
		return HttpUtilities.getGson().fromJson(json, CCResultEntrySerializable.class);
	}

	@Override
	public boolean isShared() {
		return shared;
	}
	@Override
	public void setShared(boolean value) {
		shared = value;
	}
	@Override
	public String getCreator() {
		return creator;
	}

}
