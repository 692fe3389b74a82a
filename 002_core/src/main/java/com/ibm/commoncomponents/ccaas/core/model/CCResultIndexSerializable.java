/*
 * Mutable bean for one entry of a result index: identity, name, status, coverage, level and
 * timing, plus test ids, tags, dates, result path and build details. Every field has a plain
 * getter and setter with no checks or conversions.
 */
package com.ibm.commoncomponents.ccaas.core.model;

public class CCResultIndexSerializable {
	/**
	 * Boxed Long, so the getter returns null until setId is called, unlike the primitive fields.
	 */
	private Long id;
	
	private String name;
	/**
	 * Primitive byte, so an unset status reads as 0; its values are not interpreted here.
	 */
	private byte status;
	
	/**
	 * Primitive int that stays 0 until set; this class does not bound it to a percentage range.
	 */
	private int coverage;
	private String level;
	/**
	 * Primitive double that stays 0.0 until set; this class fixes no unit for it.
	 */
	private double elapsedTime;
	
	private String testIds;
	private String tags;
	private String analyzedDate;
	private String additionalInformation;
	
	private String resultPath;
	private String buildId;
	private String buildName;
	private String buildTime;
	
	public Long getId() {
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
		return level;
	}
	public double getElapsedTime() {
		return elapsedTime;
	}
	public String getTestIds() {
		return testIds;
	}
	public String getTags() {
		return tags;
	}
	public String getAnalyzedDate() {
		return analyzedDate;
	}
	public String getAdditionalInformation() {
		return additionalInformation;
	}
	public String getResultPath() {
		return resultPath;
	}
	public String getBuildId() {
		return buildId;
	}
	public String getBuildName() {
		return buildName;
	}
	public String getBuildTime() {
		return buildTime;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setLevel(String level) {
		this.level = level;
	}
	public void setStatus(byte status) {
		this.status = status;
	}

	public void setCoverage(int coverage) {
		this.coverage = coverage;
	}
	
	public void setAnalyzedDate(String analyzedDate) {
		this.analyzedDate = analyzedDate;
	}
	
	public void setElapsedTime(double elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public void setTestIds(String testIds) {
		this.testIds = testIds;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setAdditionalInformation(String additionalInformation) {
		this.additionalInformation = additionalInformation;
	}

	public void setResultPath(String resultPath) {
		this.resultPath = resultPath;
	}

	public void setBuildId(String buildId) {
		this.buildId = buildId;
	}

	public void setBuildName(String buildName) {
		this.buildName = buildName;
	}

	public void setBuildTime(String buildTime) {
		this.buildTime = buildTime;
	}
}
