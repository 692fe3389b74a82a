package com.ibm.commoncomponents.cchttp.internal.core.request.utilities;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * <p> Utility class assembling the request URLs of the server's REST API.
 * 
 */
public class URLAssemblerUtility {

	private static final String BASE_CONTEXT_PATH = "/ccaas";
	private static final String PING_PATH = "/ping";
	private static final String FILE_UPLOAD_PATH = "/file/upload";
	private static final String SINGLE_CCZIP_FILE_DOWNLOAD_PATH = "/file/download";
	private static final String MERGE_CCZIP_FILE_DOWNLOAD_PATH = "/file/download/merge";
	private static final String FILTER_CCZIP_FILE_DOWNLOAD_PATH = "/file/download/filter";
	private static final String SINGLE_PDF_FILE_DOWNLOAD_PATH = "/file/download/pdf";
	private static final String COMPARE_PDF_FILE_DOWNLOAD_PATH = "/file/download/pdf/compare";
	private static final String MERGE_PDF_FILE_DOWNLOAD_PATH = "/file/download/pdf/merge";
	private static final String FILTER_PDF_FILE_DOWNLOAD_PATH = "/file/download/pdf/filter";
	private static final String CCRESULT_INDEX_PATH = "/resultlist";
	private static final String CCRESULT_INDEX_ALL_PATH = "/resultlist/all";
	private static final String CCRESULT_INDEX_RENAME_PATH = "/resultlist/rename";
	private static final String CCRESULT_PATH = "/result";
	private static final String CCRESULT_FILTER_PATH = "/result/filter";
	private static final String CCRESULT_MERGE_PATH = "/result/merge";
	private static final String CCRESULT_COMPARE_PATH = "/result/compare";
	private static final String FILE_SOURCECODE_PATH = "/file/sourcecode";

	// Constructor.
	private URLAssemblerUtility() {
		throw new IllegalStateException("Utility classes, which are collections of static members, are not meant to be instantiated.");
	}

	/**
	 * This method returns the file upload URL.
	 * @param host server host as a string.
	 * @param port server port as a string.
	 * @return request URL as a string.
	 */
	public static String getFileUploadURL(String host, String port) {
		return getURL(host, port, FILE_UPLOAD_PATH);
	}

	/**
	 * This method returns the single CCZIP file download URL.
	 * @param host server host as a string.
	 * @param port server port as a string.
	 * @param paramsMap URL parameters as a map.
	 * @return request URL as a string.
	 */
	public static String getSingleCCZIPFileDownloadURL(String host, String port, Map<String, String> paramsMap) {
		return getURL(host, port, SINGLE_CCZIP_FILE_DOWNLOAD_PATH, paramsMap);
	}

	/**
	 * This method returns the merged CCZIP file download URL.
	 * @param host server host as a string.
	 * @param port server port as a string.
	 * @param paramsMap URL parameters as a map.
	 * @return request URL as a string.
	 */
	public static String getMergeCCZIPFileDownloadURL(String host, String port, Map<String, String> paramsMap) {
		return getURL(host, port, MERGE_CCZIP_FILE_DOWNLOAD_PATH, paramsMap);
	}

	/**
	 * This method returns the filtered CCZIP file download URL.
	 * @param host server host as a string.
	 * @param port server port as a string.
	 * @param paramsMap URL parameters as a map.
	 * @return request URL as a string.
	 */
	public static String getFilterCCZIPFileDownloadURL(String host, String port, Map<String, String> paramsMap) {
		return getURL(host, port, FILTER_CCZIP_FILE_DOWNLOAD_PATH, paramsMap);
	}

	/**
	 * This method returns the single PDF file download URL.
	 * @param host server host as a string.
	 * @param port server port as a string.
	 * @param paramsMap URL parameters as a map.
	 * @return request URL as a string.
	 */
	public static String getSinglePDFFileDownloadURL(String host, String port, Map<String, String> paramsMap) {
		return getURL(host, port, SINGLE_PDF_FILE_DOWNLOAD_PATH, paramsMap);
	}

	/**
	 * This method returns the compared PDF file download URL.
	 * @param host server host as a string.
	 * @param port server port as a string.
	 * @param paramsMap URL parameters as a map.
	 * @return request URL as a string.
	 */
	public static String getComparePDFFileDownloadURL(String host, String port, Map<String, String> paramsMap) {
		return getURL(host, port, COMPARE_PDF_FILE_DOWNLOAD_PATH, paramsMap);
	}

	/**
	 * This method returns the merged PDF file download URL.
	 * @param host server host as a string.
	 * @param port server port as a string.
	 * @param paramsMap URL parameters as a map.
	 * @return request URL as a string.
	 */
	public static String getMergePDFFileDownloadURL(String host, String port, Map<String, String> paramsMap) {
		return getURL(host, port, MERGE_PDF_FILE_DOWNLOAD_PATH, paramsMap);
	}

	/**
	 * This method returns the filtered PDF file download URL.
	 * @param host server host as a string.
	 * @param port server port as a string.
	 * @param paramsMap URL parameters as a map.
	 * @return request URL as a string.
	 */
	public static String getFilterPDFFileDownloadURL(String host, String port, Map<String, String> paramsMap) {
		return getURL(host, port, FILTER_PDF_FILE_DOWNLOAD_PATH, paramsMap);
	}

	/**
	 * This method returns the URL listing all result indexes.
	 * @param host server host as a string.
	 * @param port server port as a string.
	 * @return request URL as a string.
	 */
	public static String getAllCCResultIndexesURL(String host, String port) {
		return getURL(host, port, CCRESULT_INDEX_ALL_PATH);
	}

	/**
	 * This method returns the single result index URL.
	 * @param host server host as a string.
	 * @param port server port as a string.
	 * @param paramsMap URL parameters as a map.
	 * @return request URL as a string.
	 */
	public static String getSingleCCResultIndexURL(String host, String port, Map<String, String> paramsMap) {
		return getURL(host, port, CCRESULT_INDEX_PATH, paramsMap);
	}

	/**
	 * This method returns the result index rename URL.
	 * @param host server host as a string.
	 * @param port server port as a string.
	 * @param paramsMap URL parameters as a map.
	 * @return request URL as a string.
	 */
	public static String getRenameCCResultIndexURL(String host, String port, Map<String, String> paramsMap) {
		return getURL(host, port, CCRESULT_INDEX_RENAME_PATH, paramsMap);
	}

	/**
	 * This method returns the single result URL.
	 * @param host server host as a string.
	 * @param port server port as a string.
	 * @param paramsMap URL parameters as a map.
	 * @return request URL as a string.
	 */
	public static String getSingleCCResultURL(String host, String port, Map<String, String> paramsMap) {
		return getURL(host, port, CCRESULT_PATH, paramsMap);
	}

	/**
	 * This method returns the filtered result URL.
	 * @param host server host as a string.
	 * @param port server port as a string.
	 * @param paramsMap URL parameters as a map.
	 * @return request URL as a string.
	 */
	public static String getFilterCCResultURL(String host, String port, Map<String, String> paramsMap) {
		return getURL(host, port, CCRESULT_FILTER_PATH, paramsMap);
	}

	/**
	 * This method returns the merged result URL.
	 * @param host server host as a string.
	 * @param port server port as a string.
	 * @param paramsMap URL parameters as a map.
	 * @return request URL as a string.
	 */
	public static String getMergeCCResultURL(String host, String port, Map<String, String> paramsMap) {
		return getURL(host, port, CCRESULT_MERGE_PATH, paramsMap);
	}

	/**
	 * This method returns the compared result URL.
	 * @param host server host as a string.
	 * @param port server port as a string.
	 * @param paramsMap URL parameters as a map.
	 * @return request URL as a string.
	 */
	public static String getCompareCCResultURL(String host, String port, Map<String, String> paramsMap) {
		return getURL(host, port, CCRESULT_COMPARE_PATH, paramsMap);
	}

	/**
	 * This method returns the source code URL.
	 * @param host server host as a string.
	 * @param port server port as a string.
	 * @param paramsMap URL parameters as a map.
	 * @return request URL as a string.
	 */
	public static String getSourceCodeURL(String host, String port, Map<String, String> paramsMap) {
		return getURL(host, port, FILE_SOURCECODE_PATH, paramsMap);
	}

	/**
	 * This method returns the ping URL.
	 * @param host server host as a string.
	 * @param port server port as a string.
	 * @return request URL as a string.
	 */
	public static String getPingURL(String host, String port) {
		return getURL(host, port, PING_PATH);
	}

	// Returns http://host:port/ccaas followed by the path.
	private static String getURL(String host, String port, String path) {
		return "http://" + host + ":" + port + BASE_CONTEXT_PATH + path;
	}

	// Appends the URL-encoded parameters, in the map's iteration order, as the query string.
	private static String getURL(String host, String port, String path, Map<String, String> paramsMap) {
		StringBuilder url = new StringBuilder(getURL(host, port, path));
		String separator = "?";
		for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
			url.append(separator)
					.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8))
					.append('=')
					.append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
			separator = "&";
		}
		return url.toString();
	}

}
