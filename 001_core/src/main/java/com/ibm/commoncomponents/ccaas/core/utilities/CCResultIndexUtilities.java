/*
 * Static facade over one shared CCResultIndexRepositoryImpl. Every method forwards to that
 * repository, so all callers in the process read and change the same result-index records. Reads
 * work by single id, by an array of ids or for all records. Writes add, update and delete records,
 * and initCCResultIndexMap hands initialisation to the repository. The only logic of its own is
 * turning records into result paths and adding a list one record at a time.
 */
package com.ibm.commoncomponents.ccaas.core.utilities;

import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerException;
import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerIllegalStateException;
import com.ibm.commoncomponents.ccaas.core.model.CCResultIndexSerializable;
import com.ibm.commoncomponents.ccaas.core.repo.CCResultIndexRepositoryImpl;
import com.ibm.commoncomponents.ccaas.core.repo.ICCResultIndexRepository;

import java.util.List;

public class CCResultIndexUtilities {

	/**
	 * Created once when the class loads and shared by every static method below; the class keeps
	 * no other state.
	 */
	private static final ICCResultIndexRepository ccResultIndexRepository = new CCResultIndexRepositoryImpl();

	/**
	 * Throws rather than returning normally, so even a reflective attempt to instantiate fails.
	 */
	private CCResultIndexUtilities() throws CCaaSInternalServerException {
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
	 * The array gets one slot for each record the repository returns, not for each requested id,
	 * in list order. For example, ids {3, 7} whose records hold paths "a" and "b" give {"a", "b"}.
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

	// add new CCResultIndexSerializable
	public static void addCCResultIndex(CCResultIndexSerializable ccResultIndexSerializable) {
		ccResultIndexRepository.addCCResultIndex(ccResultIndexSerializable);
	}

	// update a CCResultIndexSerializable
	public static void updateCCResultIndex(CCResultIndexSerializable ccResultIndexSerializable) {
		ccResultIndexRepository.updateCCResultIndex(ccResultIndexSerializable);
	}

	// delete CCResultIndexSerializables by IDs
	public static void deleteCCResultIndexes(Long[] ids) {
		ccResultIndexRepository.deleteCCResultIndex(ids);
	}

	/**
	 * Each record goes through the single-add call in list order. If one add throws, the earlier
	 * records have already been passed to the repository and are not rolled back here.
	 */
	public static void addCCResultIndexes(List<CCResultIndexSerializable> ccResultIndexSerializableList) {
		for (CCResultIndexSerializable ccResultIndexSerializable : ccResultIndexSerializableList) {
			ccResultIndexRepository.addCCResultIndex(ccResultIndexSerializable);
		}
	}

	public static void initCCResultIndexMap() {
		ccResultIndexRepository.initCCResultIndexMap();
	}
}
