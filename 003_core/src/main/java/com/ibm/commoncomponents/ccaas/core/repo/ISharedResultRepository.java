package com.ibm.commoncomponents.ccaas.core.repo;

import java.util.List;

/**
 * Result Repository for the coverage MCS.
 * 
 *
 */
public interface ISharedResultRepository extends IResultRepository {

	/**
	 * @param sharedEntries
	 * @param userEntries
	 * @return clone of the list of entries
	 */
	public List<ICCResultEntry> getEntries(boolean sharedEntries, boolean userEntries);

}
