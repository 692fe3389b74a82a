package com.ibm.commoncomponents.ccaas.core.repo;

import com.ibm.commoncomponents.ccaas.core.utilities.ConfigUtilities;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Result repository for examples
 *
 */
public class ExampleCCResultEntryRepository extends AbstractResultRepository {

	/** Singleton instance */
	private static IResultRepository fInstance = null;

	/**
	 * Constructor
	 */
	public ExampleCCResultEntryRepository() {
		super(Paths.get(ConfigUtilities.getExampleDir()));
	}

	/**
	 * Get the singleton
	 * 
	 * @return IResultRepository
	 */
	public static IResultRepository getRepository() {
		return getRepository(false);
	}

	/**
	 * Get the singleton
	 * 
	 * @param refresh
	 * @return IResultRepository
	 */
	public static synchronized IResultRepository getRepository(boolean refresh) {
		if (fInstance == null || refresh) {
			fInstance = new ExampleCCResultEntryRepository();
		}
		return fInstance;
	}

	@Override
	public void save(Path savePath) {
	}

	@Override
	public void restore(Path restorePath) {
	}
}
