package com.ibm.commoncomponents.ccaas.core.repo;

import com.ibm.commoncomponents.ccaas.core.json.CCResultEntrySerializable;
import com.ibm.commoncomponents.ccaas.core.json.compare.AbstractCCCompareFileContent;
import com.ibm.commoncomponents.ccaas.core.utilities.ConfigUtilities;
import com.ibm.debug.pdt.codecoverage.core.results.CCResultException;
import com.ibm.debug.pdt.codecoverage.core.results.CCResultsFactory;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareFile;
import com.ibm.debug.pdt.codecoverage.internal.core.results.compare.CCCompareResult;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class implements the basic behavior for a Result Repository.
 *
 */
public abstract class AbstractResultRepository implements IResultRepository {
	
	/**
	 * Counts the compares sharing one lock for a pair of result ids.
	 */
	private static class CompareSyncObject {
		int numCompares = 0;
	}
	
	/** 
	 * Map of objects used for synchronization.
	 */
	Map<String, Object> fSyncMap = Collections.synchronizedMap(new HashMap<>());
	
	public static class RepositoryStats {
		public long updateTimeStamp = 0;
		public long lastRefreshElapsedTime = 0;
		public int lastRefreshAddCount = 0;
		public int lastRefreshDeleteCount = 0;
		public int lastRefreshSizeChange = 0;
				
		public void reset() {
			lastRefreshElapsedTime = 0;
			lastRefreshAddCount = 0;
			lastRefreshDeleteCount = 0;
			lastRefreshSizeChange = 0;
		}
		
	}
	
	/** 
	 * Map of artifacts that have been requested
	 */
	private final Map<String,Object> fArtifacts = new HashMap<String,Object>();
	
	// Max number of artifacts to cache
	private static final int MAX_ARTIFACTS = 100;
	
	/**
	 * Artifact ids in insertion order; the head is the oldest and is evicted first.
	 */
	private final Deque<String> fArtifactQueue = new ArrayDeque<String>();
	
	/**
	 * Compare file sources keyed by compare file UUID; they are removed when the compare result
	 * that owns them is evicted from the artifact cache.
	 */
	private final Map<String,AbstractCCCompareFileContent> fCompareFiles = Collections.synchronizedMap(new HashMap<String,AbstractCCCompareFileContent>());
	
	/**
	 * Map of all known result entries.
	 */
	private final Map<String,ICCResultEntry> fEntries = Collections.synchronizedMap(new HashMap<String,ICCResultEntry>());
	
	/**
	 * Map to manage results by file path.
	 */
	private final Map<String,String> fEntriesByFile = Collections.synchronizedMap(new HashMap<String,String>());

	
	private final Path fRepositoryPath;
	
	/**
	 * Statistics for the repo
	 */
	private final RepositoryStats repoStats = new RepositoryStats();
	
	/**
	 * Only files ending in .cczip are treated as results.
	 */
	private final FilenameFilter fFilter = new FilenameFilter(){

		@Override
		public boolean accept(File dir, String name) {
			return name.endsWith(".cczip");
		}};
		
	/**
	 * Constructor taking the repository path as a string
	 */
	public AbstractResultRepository(String repositoryPath) {
		this(Paths.get(repositoryPath));
	}

	/**
	 * Preferred Constructor 
	 * 
	 * @param repositoryPath - the path to the repository
	 */
	public AbstractResultRepository(Path repositoryPath) {
		fRepositoryPath = repositoryPath;
		// This calls createEntry before any subclass constructor body has run, so an override must
		// not rely on subclass fields.
		load(repositoryPath);
	}

	@Override
	public synchronized List<ICCResultEntry> getEntries() {
		// Returns clones, so callers cannot change stored entries; entries that cannot be cloned
		// are left out.
		List<ICCResultEntry>result = new ArrayList<ICCResultEntry>();
		synchronized (fEntries) {
			for (ICCResultEntry entry: fEntries.values()) {
				try {
					result.add((ICCResultEntry) entry.clone());
				} catch (CloneNotSupportedException e) {
					// skip entries that cannot be cloned
				}
			}
		}
		return result;
	}
	
	@Override
	public synchronized ICCResultEntry getEntry(String id) {
		ICCResultEntry entry = fEntries.get(id);
		if (entry == null) {
			return null;
		}
		try {
			return (ICCResultEntry) entry.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	@Override
	public synchronized Collection<ICCResultEntry> getEntries(Collection<String> ids) {
		List<ICCResultEntry>list = new ArrayList<ICCResultEntry>();
		for (String id: ids) {
			// An unknown or uncloneable id adds null, so the result keeps the size and order of
			// ids.
			list.add(this.getEntry(id));
		}
		return list;
	}
	
	@Override
	public synchronized String addEntry(ICCResultEntry resultEntry) {
		// A duplicate id returns null and leaves the existing entry and its file mapping
		// unchanged.
		if (fEntries.containsKey(resultEntry.getId())) {
			return null;
		}
		updateTimeStamp();
		fEntries.put(resultEntry.getId(), resultEntry);
		fEntriesByFile.put(resultEntry.getResultPath(),resultEntry.getId());
		return resultEntry.getId();
	}
	
	@Override
	public synchronized boolean deleteEntry(String id, boolean deleteFile) {
		ICCResultEntry entry = fEntries.remove(id);
		// The per-id lock is dropped even when the id is unknown.
		fSyncMap.remove(id);
		if (entry == null) {
			return false;
		}
		fEntriesByFile.remove(entry.getResultPath());
		if (deleteFile) {
			try {
				// The entry is already gone from memory, so file deletion errors are ignored.
				Files.deleteIfExists(Paths.get(entry.getResultPath()));
			} catch (IOException e) {
				// ignore
			}
		}
		updateTimeStamp();
		return true;
	}
	
	@Override
	public synchronized ICCResultEntry replaceEntry(ICCResultEntry newEntry) {
		updateTimeStamp();
		// Adds the entry if the id is new. The old path mapping is dropped first, so a changed
		// result path is not mapped twice.
		ICCResultEntry replacedEntry = fEntries.put(newEntry.getId(), newEntry);
		if (replacedEntry != null) {
			fEntriesByFile.remove(replacedEntry.getResultPath());
		}
		fEntriesByFile.put(newEntry.getResultPath(),newEntry.getId());
		return replacedEntry;
	}
	
	@Override
	public int size() {
		return fEntries.size();
	}
	
	@Override
	public boolean isEmpty() {
		return fEntries.isEmpty();
	}
	
	private synchronized Collection<String> load(Path path) {
		// Files already known by path are left as they are, new files are added, and entries whose
		// file is gone are removed. The stats are reset first and describe only this run.
		int initialSize = size();
		repoStats.reset();
		long startTime = System.currentTimeMillis();
		List<String> loadedIds = new ArrayList<String>();
		List<String> currentIds = new ArrayList<String>(fEntries.keySet());
		File folder = path.toFile();
		if (folder.exists()) {
			File[] files = folder.listFiles(fFilter);
			if (files != null) {
				for (File file: files) {
					// Known files are matched by path only, so a file replaced in place keeps its
					// old entry.
					String id = fEntriesByFile.get(file.getPath());
					if (id != null) {
						currentIds.remove(id);
					} else {
						try {
							ICCResult result = CCResultsFactory.getInstance().createResult(file.getPath());
							// The name is the file name up to the first .cczip, e.g. run1.cczip
							// gives run1.
							String resultName = file.getName().substring(0, file.getName().indexOf(".cczip"));
							result.setName(resultName);			
							ICCResultEntry entry = createEntry(result);
							entry.setResultPath(file.getPath());
							loadedIds.add(addEntry(entry));
							repoStats.lastRefreshAddCount++;
						} catch (CCResultException e) {
							// An unreadable file is logged and skipped; it is tried again on the
							// next refresh because it has no path mapping.
							ConfigUtilities.log(e);
						}
					}
				}
			}
		}
		// Remove any old entries not found.
		repoStats.lastRefreshDeleteCount = currentIds.size();
		// These ids had no matching file in the folder, so only the in-memory entries are removed.
		for (String id: currentIds) {
			deleteEntry(id,false);
		}
		repoStats.lastRefreshSizeChange = size() - initialSize;
		repoStats.lastRefreshElapsedTime = System.currentTimeMillis() - startTime;
		return loadedIds;
	}

	/**
	 * Overridable factory for result entries.
	 * 
	 * @param result
	 * @return the entry for the result
	 */
	protected ICCResultEntry createEntry(ICCResult result) {
		return new CCResultEntrySerializable(result);
	}
	
	/**
	 * Update the timestamp
	 */
	private void updateTimeStamp() {
		repoStats.updateTimeStamp = System.currentTimeMillis();		
	}
	
	/**
	 * Return the folder update timestamp
	 */
	@Override
	public long getUpdateTimeStamp() {
		return repoStats.updateTimeStamp;
	}
	
	/**
	 * Reload all results from the folder.
	 * 
	 * @return the change in the number of entries
	 */
	@Override
	public int refresh() {
		int beforeSize = size();
		load(getPath());
		return size() - beforeSize;
	}
	
	/**
	 * @return the repositoryPath
	 */
	@Override
	public Path getPath() {
		return fRepositoryPath;
	}

	/**
	 * Return the repository statistics.
	 */
	public RepositoryStats getRepoStats() {
		return repoStats;
	}

	/**
	 * Put an artifact into the repository using the specified ID.
	 * The repository should limit the total number of artifacts and removed the oldest
	 * artifact from the repository.
	 * 
	 * @param id - the id for the artifact
	 * @param artifact - the artifact to be stored.
	 */
	@Override
	public synchronized void putArtifact(String id, Object artifact) {
		fArtifacts.put(id,artifact);
		// An id put again is queued once, at its newest place.
		fArtifactQueue.remove(id);
		// Evicts the oldest queued id once more than MAX_ARTIFACTS ids are queued, and releases
		// the compare sources of an evicted compare result.
		if (fArtifactQueue.size() > MAX_ARTIFACTS) {
			String removedId = fArtifactQueue.remove();
			Object removedArtifact = fArtifacts.remove(removedId);
			if (removedArtifact instanceof CCCompareResult) {
				for (ICCCompareFile cmpFile:((CCCompareResult)removedArtifact).getFiles()) {
					removeSource(cmpFile.getUUID());
				}
			}
		} 
		fArtifactQueue.add(id);
	}
	
	/**
	 * @return the cached artifact for the specified id
	 */
	@Override
	public synchronized Object getArtifact(String id) {
		return fArtifacts.get(id);
	}

	/**
	 * Remove a cached artifact
	 * 
	 * @param id - the id
	 */
	@Override
	public synchronized Object removeArtifact(String id) {
		// Removes from the map only; the id stays queued until eviction or a new put reaches it.
		return fArtifacts.remove(id);	
	}

	public void addCompareSource(String id, AbstractCCCompareFileContent cmpFileContent) {
		fCompareFiles.put(id, cmpFileContent);
	}

	public AbstractCCCompareFileContent getSource(String id) {
		return fCompareFiles.get(id);
	}

	public AbstractCCCompareFileContent removeSource(String id) {
		return fCompareFiles.remove(id);
	}
	
	@Override
	public synchronized Object getSyncObject(String id) {
		// Created on first request; the same object is returned for an id until deleteEntry
		// removes it.
		if (!fSyncMap.containsKey(id)) {
			fSyncMap.put(id, new Object());
		}
		return fSyncMap.get(id);
	}
	
	@Override
	public Object getCompareSyncObject(String currentId, String previousId) {
		// Both key orders are checked so that (a,b) and (b,a) share one lock, e.g. ids 1 and 2 map
		// to 1_2 or 2_1.
		String id1 = currentId+"_"+previousId;
		String id2 = previousId+"_"+currentId;
		CompareSyncObject obj = null;
		// The synchronized map locks on itself, so the lookup, the insert and the count change
		// happen as one step relative to other map access.
		synchronized (fSyncMap) {
			if (fSyncMap.containsKey(id1)) {
				obj = (CompareSyncObject) fSyncMap.get(id1);
			} else if (fSyncMap.containsKey(id2)) {
				obj = (CompareSyncObject) fSyncMap.get(id2);
			} else {
				fSyncMap.put(id1, new CompareSyncObject());
				obj = (CompareSyncObject) fSyncMap.get(id1);
			}
			// Each call must be paired with releaseCompareSyncObject for the same two ids.
			obj.numCompares++;
		}
		return obj;
	}
	
	@Override
	public void releaseCompareSyncObject(String currentId, String previousId) {
		String id1 = currentId+"_"+previousId;
		String id2 = previousId+"_"+currentId;
		CompareSyncObject obj = null;
		synchronized (fSyncMap) {
			if (fSyncMap.containsKey(id1)) {
				obj = (CompareSyncObject) fSyncMap.get(id1);
			} else if (fSyncMap.containsKey(id2)) {
				obj = (CompareSyncObject) fSyncMap.get(id2);
			}
			if (obj != null) {
				obj.numCompares--;
				// The lock is dropped when its last holder releases it; the next request creates a
				// new one.
				if (obj.numCompares == 0) {
					if (fSyncMap.containsKey(id1)) {
						fSyncMap.remove(id1);
					} else {
						fSyncMap.remove(id2);
					}
				}
			}
		}

	}
}
