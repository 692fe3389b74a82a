package com.ibm.commoncomponents.ccaas.core.utilities.transformer;

import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerException;
import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerIllegalStateException;
import com.ibm.commoncomponents.ccaas.core.model.CCResultIndexSerializable;
import com.ibm.commoncomponents.ccaas.core.utilities.HelperUtilities;

import java.util.List;

/**
 * Serializes the example coverage result indexes for REST output. It is static-only, and its
 * constructor throws so that no instance can be created.
 */
public class ExampleCCResultIndexTransformerUtilities {
	
	private ExampleCCResultIndexTransformerUtilities() throws CCaaSInternalServerException {
		throw new CCaaSInternalServerIllegalStateException();
	}
	
	/**
	 * 
	 * @param ccResultIndexSerializableList List<CCResultIndexSerializable> with coverage results index for each example.
	 * @return a string json with all coverage result index from all examples.
	 */
	public static String getAllCCExamplesIndex(List<CCResultIndexSerializable> ccResultIndexSerializableList) {
		return HelperUtilities.gsonToJSON(ccResultIndexSerializableList);
	}
}
