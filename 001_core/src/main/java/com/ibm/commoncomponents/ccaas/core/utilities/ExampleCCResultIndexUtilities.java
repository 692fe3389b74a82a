/*
 * Read-only counterpart of CCResultIndexUtilities, backed by its own
 * ExampleCCResultIndexRepositoryImpl instance instead of the main repository. It offers lookup of
 * all records, by one id or by an id array, plus conversion of records into result paths and map
 * initialisation. It has no add, update or delete methods, so callers of this class can only read
 * and initialise.
 */
package com.ibm.commoncomponents.ccaas.core.utilities;

import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerException;
import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerIllegalStateException;
import com.ibm.commoncomponents.ccaas.core.model.CCResultIndexSerializable;
import com.ibm.commoncomponents.ccaas.core.repo.ExampleCCResultIndexRepositoryImpl;
import com.ibm.commoncomponents.ccaas.core.repo.ICCResultIndexRepository;

import java.util.List;

public class ExampleCCResultIndexUtilities {

	/**
	 * A separate repository instance from the one in CCResultIndexUtilities, shared by every
	 * method in this class.
	 */
	private static final ICCResultIndexRepository ccResultIndexRepository = new ExampleCCResultIndexRepositoryImpl();

	private ExampleCCResultIndexUtilities() throws CCaaSInternalServerException {
		// This class is non-instantiable
		throw new CCaaSInternalServerIllegalStateException();
	}

	// Get all CCResultIndexSerializable
	public static List<CCResultIndexSerializable> getAllCCResultIndexes() {
		return ccResultIndexRepository.getAllCCResultIndexes();
	}

	// Get CCResultIndexSerializable by ID
	public static CCResultIndexSerializable getCCResultIndex(Long id) {
		return ccResultIndexRepository.getCCResultIndex(id);
	}

	public static List<CCResultIndexSerializable> getCCResultIndexes(Long[] ids) {
		return ccResultIndexRepository.getCCResultIndexes(ids);
	}

	/**
	 * Produces one path per returned record, in list order, the same way as in
	 * CCResultIndexUtilities.
	 */
	public static String[] getCCResultIndexPaths(Long[] ids) {
		List<CCResultIndexSerializable> ccResultIndexSerializableList = ccResultIndexRepository.getCCResultIndexes(ids);

		// Convert List to String array
		String[] paths = new String[ccResultIndexSerializableList.size()];
		for (int i = 0; i < ccResultIndexSerializableList.size(); i++) {
			paths[i] = ccResultIndexSerializableList.get(i).getResultPath();
		}

		return paths;
	}

	public static void initCCResultIndexMap() {
		ccResultIndexRepository.initCCResultIndexMap();
	}
}
