package com.ibm.commoncomponents.ccaas.core.utilities;

import com.google.gson.Gson;
import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerException;
import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerIllegalStateException;
import com.ibm.debug.pdt.codecoverage.core.results.ICCFile;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;
import com.ibm.debug.pdt.codecoverage.core.results.ICCTestcase;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The HelperUtilities class holds the static helpers shared by the servers: number and date
 * conversion, URL encoding, JSON output, file copying and result clean-up.
 */
public class HelperUtilities {

	/** Characters a result name must not hold: directory separators and special characters */
	private static final String ILLEGAL_NAME_CHARACTERS = "/\\:*?\"<>|`";

	/**
	 * Static-only class. The constructor throws so that no instance can be created.
	 */
	private HelperUtilities() throws CCaaSInternalServerException {
		throw new CCaaSInternalServerIllegalStateException();
	}

	/**
	 * A value that is not a number throws NumberFormatException, which the URL parameter checks
	 * rely on.
	 */
	public static Long covertStringtoLong(String value) {
		return Long.valueOf(value);
	}

	public static Long[] covertStringstoLong(String[] values) {
		Long[] longs = new Long[values.length];
		for (int i = 0; i < values.length; i++) {
			longs[i] = covertStringtoLong(values[i]);
		}
		return longs;
	}

	/**
	 * URL-encodes with UTF-8, so the result holds no comma and can be joined into comma lists.
	 * Null stays null.
	 */
	public static String encodeString(String value) {
		return value == null ? null : URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	/**
	 * Reverses encodeString. Null stays null.
	 */
	public static String decodeString(String value) {
		return value == null ? null : URLDecoder.decode(value, StandardCharsets.UTF_8);
	}

	public static String[] decodeString(String[] values) {
		String[] decoded = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			decoded[i] = decodeString(values[i]);
		}
		return decoded;
	}

	public static String gsonToJSON(Object object) {
		return new Gson().toJson(object);
	}

	/**
	 * 
	 * @param time epoch milliseconds.
	 * @return the date as yyyy-MM-dd HH:mm:ss in the local time zone.
	 */
	public static String covertDateFormat(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/**
	 * @return the tags joined by commas, or an empty string when there are none.
	 */
	public static String getTags(String[] tags) {
		return tags == null ? "" : String.join(",", tags);
	}

	/**
	 * @return the testcase names joined by commas, or an empty string when there are none.
	 */
	public static String getTestIds(ICCTestcase[] testcases) {
		StringBuilder testIds = new StringBuilder();
		if (testcases != null) {
			for (ICCTestcase testcase : testcases) {
				if (testIds.length() > 0) {
					testIds.append(",");
				}
				testIds.append(testcase.getName());
			}
		}
		return testIds.toString();
	}

	/**
	 * Drops the last extension, so "a.b.cczip" gives "a.b". A name without one is returned as it
	 * is.
	 */
	public static String removeFileExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return dot > 0 ? fileName.substring(0, dot) : fileName;
	}

	/**
	 * @return true when a server socket can bind the port; the socket is closed again at once.
	 */
	public static boolean isAvailablePort(int port) {
		try (ServerSocket socket = new ServerSocket(port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Copies the stream into the file at the encoded path, replacing its content, and closes the
	 * stream.
	 */
	public static void writeToFile(String encodedPath, InputStream inputStream) throws IOException {
		try (InputStream input = inputStream) {
			Files.copy(input, Paths.get(decodeString(encodedPath)), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * Copies the file at the encoded path to the stream. The stream is left open.
	 */
	public static void readFromFile(String encodedPath, OutputStream outputStream) throws IOException {
		Files.copy(Paths.get(decodeString(encodedPath)), outputStream);
	}

	/**
	 * Leaves out of the result the files that have no executable line, and the modules left empty,
	 * so totals, lists and percentages count only files with lines.
	 * 
	 * @return the same result.
	 */
	public static ICCResult excludeZeroLines(ICCResult ccResult) {
		for (ICCFile file : ccResult.getFiles()) {
			if (file.getLines(false).length == 0) {
				ccResult.removeFile(file);
			}
		}
		return ccResult;
	}

	/**
	 * @return true for a non-empty name without directory separators, special or control
	 *         characters.
	 */
	public static boolean validateName(String name) {
		if (name == null || name.isEmpty()) {
			return false;
		}
		for (char c : name.toCharArray()) {
			if (Character.isISOControl(c) || ILLEGAL_NAME_CHARACTERS.indexOf(c) >= 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the last segment of a path separated by / or \, so "src/a/B.java" gives "B.java".
	 */
	public static String extractBaseFileName(String path) {
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}

	/**
	 * 
	 * @param compareFile the compared file.
	 * @param current true for the current side, false for the previous side.
	 * @return the source lines of that side, line n at index n-1; an empty array when the file is
	 *         absent on that side.
	 * @throws IOException when the source of a present side is not available or cannot be read.
	 */
	public static String[] getSrcFileLines(ICCCompareFile compareFile, boolean current) throws IOException {
		ICCFile file = current ? compareFile.getCurrentFile() : compareFile.getPreviousFile();
		if (file == null) {
			return new String[0];
		}
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(file.getStream(false), StandardCharsets.UTF_8))) {
			return reader.lines().toArray(String[]::new);
		}
	}
}
