package com.ibm.commoncomponents.ccaas.core.repo;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

/**
 * Result repository.
 * 
 *
 */
public interface IResultRepository {

	/**
	 * @return clone of the list of entries
	 */
	public List<ICCResultEntry> getEntries();

	/**
	 * Return the structure of the result
	 * 
	 * @param id
	 * @return ICCResultEntry
	 */
	public ICCResultEntry getEntry(String id);

	/**
	 * @param ids
	 * @return collection of entries.
	 */
	public Collection<ICCResultEntry> getEntries(Collection<String> ids);

	/**
	 * Delete entry from a given id.
	 * If deleteFiles if <code>true</code>, delete the directory containing the entry.
	 * 
	 * @param id
	 * @param deleteFiles
	 * @return boolean
	 */
	public boolean deleteEntry(String id, boolean deleteFiles);

	/**
	 * Add the entry in the list and returns the id
	 * 
	 * @param entry
	 * @return id
	 */
	public String addEntry(ICCResultEntry entry);

	/**
	 * Replace the entry.
	 * 
	 * If the entry id is different, add the new entry and mark the old one as suspect
	 * to avoid conflict.
	 * 
	 * @param newEntry
	 * @return replaced entry
	 */
	public ICCResultEntry replaceEntry(ICCResultEntry newEntry);

	/** Save the result repository using the default result repository persistence manager
	 * 
	 * @param savePath
	 */
	public void save(Path savePath);

	/**
	 * Restore the result repository using the default result repository persistence manager
	 * 
	 * @param restorePath
	 */
	public void restore(Path restorePath);

	/**
	 * @return int size
	 */
	public int size();

	/**
	 * @return <code>true</code> if the repository is empty.
	 */
	public boolean isEmpty();

	/**
	 * Return the last update timestamp
	 * 
	 * @return long the last update timestamp
	 */
	public long getUpdateTimeStamp();

	/** 
	 * Refresh the repository.
	 * 
	 * @return number of entries loaded.
	 */
	public int refresh();

	/**
	 * @return path
	 */
	public Path getPath();

	/**
	 * Puts the artifact to a static map to be used when related artifact is deleted.
	 * 
	 * @param key
	 * @param entry
	 */
	public void putArtifact(String key, Object entry);

	/**
	 * Gets the artifact from the static map.
	 * 
	 * @param key
	 * @return Object
	 */
	public Object getArtifact(String key);

	/**
	 * Remove and return the artifact from the static map.
	 * 
	 * @param key
	 * @return the removed entry
	 */
	public Object removeArtifact(String key);

	/**
	 * Get a sync object from the result repository for the given report id.
	 *
	 * @param id report id
	 * @return sync object
	 */
	public Object getSyncObject(String id);

	/**
	 * Get a sync object from the result repository for the given report ids.
	 * 
	 * @param currentId
	 * @param previousId
	 * @return sync object
	 */
	public Object getCompareSyncObject(String currentId, String previousId);

	/**
	 * Release the sync object from the result repository for the given report ids.
	 * 
	 * @param currentId
	 * @param previousId
	 */
	public void releaseCompareSyncObject(String currentId, String previousId);

}
