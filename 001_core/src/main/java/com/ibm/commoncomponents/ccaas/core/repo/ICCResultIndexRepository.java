/*
 * Declares the store of coverage result index entries: it reads all entries, one by id or several
 * by an id array, adds or updates one entry, and deletes by an id array.
 */
package com.ibm.commoncomponents.ccaas.core.repo;

import com.ibm.commoncomponents.ccaas.core.model.CCResultIndexSerializable;

import java.util.List;

/**
 * Storage of the coverage result indexes.
 */
public interface ICCResultIndexRepository {

	List<CCResultIndexSerializable> getAllCCResultIndexes();

	CCResultIndexSerializable getCCResultIndex(Long id);

	List<CCResultIndexSerializable> getCCResultIndexes(Long[] ids);

	void addCCResultIndex(CCResultIndexSerializable ccResultIndexSerializable);

	void deleteCCResultIndex(Long[] ids);

	void updateCCResultIndex(CCResultIndexSerializable ccResultIndexSerializable);

	/**
	 * Loads the indexes into memory.
	 */
	void initCCResultIndexMap();
}
