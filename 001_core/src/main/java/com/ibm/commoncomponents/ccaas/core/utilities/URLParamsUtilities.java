/*
 * Validation helpers for request parameters, where each isBad method returns true when a value is
 * missing, malformed or refers to nothing. Id checks parse with HelperUtilities and look up
 * records through CCResultIndexUtilities. The file UUID and testcase checks then load the
 * ICCResult at the record's path through CCResultProviderUtilities. Type checks rely on the model
 * enums' lookups returning null. isBadUploadedFile writes uploaded parts to temporary files in the
 * storage folder, validates them as coverage zips and deletes them.
 */
package com.ibm.commoncomponents.ccaas.core.utilities;

import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerException;
import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerIllegalStateException;
import com.ibm.commoncomponents.ccaas.core.model.CCResultIndexSerializable;
import com.ibm.commoncomponents.ccaas.core.model.URLParamsContentFilterType;
import com.ibm.commoncomponents.ccaas.core.model.URLParamsDownloadType;
import com.ibm.commoncomponents.ccaas.core.model.URLParamsResultType;
import com.ibm.commoncomponents.ccaas.core.utilities.provider.CCResultProviderUtilities;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

public class URLParamsUtilities {

	/**
	 * Substrings that make isBadName reject a name: both slashes, control characters, wildcard and
	 * shell characters, the colon and the dot. So "report.zip" and "../x" are both refused.
	 */
	private static final String ILLEGAL_CHARACTERS[] = { "/", "\n", "\r", "\t", "\0", "\f", "`", "?", "*", "\\", "<", ">", "|", "\"", ":", "." };

	private URLParamsUtilities() throws CCaaSInternalServerException {
		// This class is non-instantiable
		throw new CCaaSInternalServerIllegalStateException();
	}

	/**
	 * Splits on commas and parses every piece; a parse failure means bad. After that, only a null
	 * or empty list from the repository counts as bad, so each id is not checked one by one here.
	 */
	public static boolean isBadIds(String ids) {
		if (ids == null || ids.isEmpty()) {
			return true;
		} else {
			try {
				Long convertedIds[] = HelperUtilities.covertStringstoLong(ids.split(","));

				List<CCResultIndexSerializable> resultsList = CCResultIndexUtilities.getCCResultIndexes(convertedIds);
				if (resultsList == null || resultsList.isEmpty()) {
					return true;
				} else {
					return false;
				}
			} catch (NumberFormatException e) {
				return true;
			}
		}
	}

	/**
	 * Bad when the id is null, empty, not numeric, or the repository returns no record for it.
	 */
	public static boolean isBadId(String id) {
		if (id == null || id.isEmpty()) {
			return true;
		}

		try {
			Long convertedId = HelperUtilities.covertStringtoLong(id);


			if (CCResultIndexUtilities.getCCResultIndex(convertedId) == null) {
				return true;
			} else {
				return false;
			}
		} catch (NumberFormatException e) {
			return true;
		}
	}

	/**
	 * Resolves id to its index record, loads the coverage result at that record's path, and looks
	 * up the decoded fileUUID as an item. Only NumberFormatException and
	 * CCaaSInternalServerException are turned into true.
	 */
	public static boolean isBadFileUUID(String id, String fileUUID) {
		if (fileUUID == null || fileUUID.isEmpty()) {
			return true;
		}

		try {
			Long convertedId = HelperUtilities.covertStringtoLong(id);

			ICCResult ccResult = CCResultProviderUtilities.getCCResult(
					CCResultIndexUtilities.getCCResultIndex(convertedId).getResultPath());

			if (ccResult.getItem(HelperUtilities.decodeString(fileUUID)) == null) {
				return true;
			} else {
				return false;
			}
		} catch (NumberFormatException | CCaaSInternalServerException e) {
			return true;
		}
	}

	/**
	 * The enum lookup returns null for an unrecognised value, and that null is what marks the type
	 * as bad.
	 */
	public static boolean isBadResultType(String type) {
		if (URLParamsResultType.getResultType(type) == null) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isBadContentFilterType(String filterType) {
		if (URLParamsContentFilterType.getContentFilterType(filterType) == null) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isBadDownloadType(String downloadType) {
		if (URLParamsDownloadType.getDownloadType(downloadType) == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only null or empty counts as bad; the filter's content is not inspected.
	 */
	public static boolean isBadFilterString(String filter) {
		if (filter == null || filter.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Each comma-separated entry is decoded and checked on disk. Any missing file makes the result
	 * true: for "a,b" with only a present, the answer is true.
	 */
	public static boolean isBadPaths(String paths) {
		if (paths == null) {
			return true;
		} else {
			String filePaths[] = paths.split(",");

			boolean isFileMissing = false;

			for (String filePath : filePaths) {
				File file = new File(HelperUtilities.decodeString(filePath));
				if (!file.exists()) {
					isFileMissing = true;
				}
			}

			return isFileMissing;
		}
	}

	public static boolean isBadName(String fileName) {
		if (fileName == null || fileName.isEmpty() || hasIllegalCharacter(fileName)) {
			return true;
		} else {
			return false;
		}
	}

	// Returns true if the file name contains an illegal character
	private static boolean hasIllegalCharacter(String fileName) {
		// Plain substring test, so a character anywhere in the name matches.
		for (String illegalCharacter : ILLEGAL_CHARACTERS) {
			if (fileName.contains(illegalCharacter)) {
				return true;
			}

		}
		return false;
	}

	/**
	 * Bad when the coverage result resolved from id lists no testcases for fileName. Unlike
	 * isBadFileUUID, the name is used as given and not decoded.
	 */
	public static boolean isBadTestcaseFileName(String id, String fileName) {
		if (fileName == null || fileName.isEmpty()) {
			return true;
		}

		try {
			Long convertedId = HelperUtilities.covertStringtoLong(id);


			ICCResult ccResult = CCResultProviderUtilities.getCCResult(
					CCResultIndexUtilities.getCCResultIndex(convertedId).getResultPath());

			if (ccResult.getTestcases(fileName).length == 0) {
				return true;
			} else {
				return false;
			}
		} catch (NumberFormatException | CCaaSInternalServerException e) {
			return true;
		}
	}

	/**
	 * Only presence is checked for build name, id and time; their format is not validated.
	 */
	public static boolean isBadBuildName(String buildName) {
		if(buildName == null || buildName.isEmpty()) {
			return true;
		}else {
			return false;
		}
	}

	public static boolean isBadBuildId(String buildId) {
		if(buildId == null || buildId.isEmpty()) {
			return true;
		}else {
			return false;
		}
	}

	public static boolean isBadBuildTime(String buildTime) {
		if(buildTime == null || buildTime.isEmpty()) {
			return true;
		}else {
			return false;
		}
	}

	public static boolean isBadUploadedFile(ServletRequest request) {

		// Holds every temporary file created, so the finally block can delete them whether
		// validation passes, fails or throws.
		List<String> paths = new ArrayList<String>();

		try {
			for (Part part : ((HttpServletRequest) request).getParts()) {
				if (part != null && part.getSubmittedFileName() != null) {

					// createTempFile adds a random number between the file name and the extension

					final String prefix = part.getSubmittedFileName().split("\\.")[0] /* File name */ + "_";

					// "cov.zip" gives prefix "cov_" and suffix ".zip". A name without a dot gives
					// a null suffix, for which createTempFile uses its default ".tmp".
					final String suffix = part.getSubmittedFileName().split("\\.").length > 1 ? "." + part.getSubmittedFileName().split("\\.")[1] : null; /* File extension */

					// createTempFile needs a prefix of at least three characters, so a short
					// prefix such as "a_" is padded to "a___".
					final File file = File.createTempFile(prefix.length() < 3 ? prefix + "__" : prefix, suffix,
							new File(ConfigUtilities.getStorageFolder()));

					// Recorded before the write, so a file is still cleaned up if writing fails.
					paths.add(file.getAbsolutePath());

					HelperUtilities.writeToFile(HelperUtilities.encodeString(file.getAbsolutePath()), part.getInputStream());
				}
			}

			// All written files are validated together; if no part had a submitted file name, an
			// empty array is passed.
			return !CCResultProviderUtilities.isValidCCZIPFile(paths.toArray(new String[paths.size()]));
		} catch (Exception e) {
			// Any failure, such as a non-multipart request, a cast failure or a write error,
			// reports the upload as bad.
			return true;
		} finally {
			for (String path : paths) {
				// Deletion errors are swallowed so the remaining temporary files are still
				// removed.
				try {
					Files.delete(Paths.get(path));
				} catch (IOException e) {

				}
			}
		}
	}
}
