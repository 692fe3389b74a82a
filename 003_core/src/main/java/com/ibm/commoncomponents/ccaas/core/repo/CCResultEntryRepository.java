package com.ibm.commoncomponents.ccaas.core.repo;

import com.ibm.commoncomponents.ccaas.core.utilities.ConfigUtilities;

import java.nio.file.Path;

/**
 * Implementation of the internal result repository
 *
 */
public class CCResultEntryRepository extends AbstractResultRepository {

	/** Instance lock object */
	private static final Object fInstanceLock = new Object();

	/** Singleton instance */
	private static IResultRepository fInstance = null;

	/**
	 * Return the singleton instance of the repository
	 *
	 * @return IResultRepository the singleton instance of the result repository
	 */
	public static IResultRepository getRepository() {
		return getRepository(false);
	}
	/**
	 * Return the singleton instance of the repository
	 *
	 * @param refresh
	 * @return IResultRepository the singleton instance of the result repository
	 */
	public static IResultRepository getRepository(boolean refresh) {
		synchronized (fInstanceLock) {
			if (fInstance == null || refresh) {
				fInstance = new CCResultEntryRepository();
			}
			return fInstance;
		}
	}

	/**
	 * Constructor.
	 */
	public CCResultEntryRepository() {
		super(ConfigUtilities.getResultsDir());
	}


	@Override
	public synchronized void save(Path savePath) {
	}

	@Override
	public synchronized void restore(Path restorePath) {
	}
}
