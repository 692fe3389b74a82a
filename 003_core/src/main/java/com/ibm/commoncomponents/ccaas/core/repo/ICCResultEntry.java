package com.ibm.commoncomponents.ccaas.core.repo;

import java.util.Set;

/**
 * Result repository entry.
 * 
 *
 */
public interface ICCResultEntry extends Cloneable {

	/** Getter for the id.
	 * 
	 * @return the id
	 */
	public String getId();

	/**
	 * Getter for the REST API
	 * 
	 * @return the built time
	 */
	public String getBuildTime();

	/** Getter for the build name.
	 * 
	 * @return the build name
	 */
	public String getBuildName();

	/** Getter for the build id.
	 * 
	 * @return the build id
	 */
	public String getBuildId();

	/** Getter for the result path.
	 * 
	 * @return the result path
	 */
	public String getResultPath();

	/** Setter for the additional information.
	 * 
	 * @param additionalInformation
	 */
	public void setAdditionalInformation(String additionalInformation);

	/** Getter for the additional information.
	 * 
	 * @return the additional information
	 */
	public String getAdditionalInformation();

	/** Getter for the analysis date.
	 * 
	 * @return the analysis date
	 */
	public Long getAnalyzedDate();

	/** Getter for the tags.
	 * 
	 * @return the tags
	 */
	public Set<String> getTags();

	/** Getter for the test ids.
	 * 
	 * @return the test ids
	 */
	public Set<String> getTestIds();

	/** Getter for the elapsed time.
	 * 
	 * @return the elapsed time
	 */
	public long getElapsedTime();

	/** Getter for the level.
	 * 
	 * @return the level
	 */
	public String getLevel();

	/** Getter for the coverage.
	 * 
	 * @return the coverage
	 */
	public int getCoverage();

	/** Getter for the status.
	 * 
	 * @return the status
	 */
	public byte getStatus();

	/** Getter for the name.
	 * 
	 * @return the name
	 */
	public String getName();

	/**
	 * Setter for the name
	 * 
	 * @param name
	 */
	public void setName(String name);

	/** Setter for the result path.
	 * 
	 * @param resultPath
	 */
	public void setResultPath(String resultPath);

	/**
	 * 
	 * @return String file name
	 */
	public String getFileName();

	/**
	 * @return JSON representation of the entry
	 */
	public String toJson();

	/**
	 * @return engine key
	 */
	public String getEngineKey();

	/**
	 * @return a clone of the object
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException;

	/**
	 * @return <code>true</code> if the entry is shared.
	 */
	public boolean isShared();

	/**
	 * Sets the entry as a shared entry if <code>true</code>.
	 * 
	 * @param shared
	 */
	public void setShared(boolean shared);

	/**
	 * Return creator user, or null if not set.
	 * 
	 * @return creator user
	 */
	public String getCreator();

}
