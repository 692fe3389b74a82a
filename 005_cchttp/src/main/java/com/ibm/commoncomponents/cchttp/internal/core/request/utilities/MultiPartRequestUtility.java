package com.ibm.commoncomponents.cchttp.internal.core.request.utilities;

import com.ibm.commoncomponents.cchttp.internal.core.request.factory.MultiPartRequestFactory;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * <p> Utility class performing multipart file operations.
 * 
 */
public class MultiPartRequestUtility {

	// Constructor.
	private MultiPartRequestUtility() {
		throw new IllegalStateException(
				"Utility classes, which are collections of static members, are not meant to be instantiated.");
	}

	/**
	 * This method performs HTTP MultiPart file upload request and returns the API response.
	 * @param requestURL request URL as a string.
	 * @param file file as object to be uploaded.
	 * @param paramsMap parameters of the post type as a map.
	 * @return response as a string.
	 */
	public static String performUploadFileRequest(String requestURL, File file, Map<String, String> paramsMap)
			throws IOException {
		MultiPartRequestFactory multiPartRequestFactory = MultiPartRequestFactory.getInstance();
		multiPartRequestFactory.prepareRequest(requestURL);
		// paramsMap must not be null. Fields are written in the map's iteration order, all before
		// the file part.
		for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
			multiPartRequestFactory.addFormField(entry.getKey(), entry.getValue());
		}
		// The file is always sent under the part name "file_1".
		multiPartRequestFactory.addFilePart("file_1", file);
		return multiPartRequestFactory.send();
	}
}
