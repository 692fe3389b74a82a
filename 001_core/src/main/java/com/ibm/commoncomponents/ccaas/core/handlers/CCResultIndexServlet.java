/*
 * Manages result index entries over HTTP: GET renders the entries for a list of ids, POST records
 * new entries for files already stored, and DELETE drops entries and forwards to the file deletion
 * endpoint for their files. Each method reads comma-separated parameters, converts them, and calls
 * CCResultIndexUtilities; on any exception it logs it and replies 500 with the message.
 */
package com.ibm.commoncomponents.ccaas.core.handlers;

import com.ibm.commoncomponents.ccaas.core.model.CCResultIndexSerializable;
import com.ibm.commoncomponents.ccaas.core.utilities.CCResultIndexUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.HelperUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.MessagesUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.logger.LoggerUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.transformer.CCResultIndexTransformerUtilities;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CCResultIndexServlet extends HttpServlet {

	private static final long serialVersionUID = -3817142866963228273L;
	private static final String PATHS = "paths";
	private static final String IDS = "ids";
	private static final String NAMES = "names";
	private static final String BUILD_ID = "buildId";
	private static final String BUILD_NAME = "buildName";
	private static final String BUILD_TIME = "buildTime";

	/**
	 * Only the path values are appended later; paths matches the parameter FileDeleterServlet
	 * reads.
	 */
	private static final String FILE_DELETE_FORWARD_URL = "/file/delete?" + PATHS + "=";

	public void doGet(HttpServletRequest request, HttpServletResponse response) {

		try {

			// A missing ids parameter makes getParameter return null and split throw, which ends
			// in the 500 reply below.
			String[] ids = request.getParameter(IDS).split(",");

			Long[] convertedIds = HelperUtilities.covertStringstoLong(ids);

			List<CCResultIndexSerializable> ccResultIndexSerializableList = CCResultIndexUtilities.getCCResultIndexes(convertedIds);

			String ccResultsIndex = CCResultIndexTransformerUtilities.getAllCCResultIndexes(ccResultIndexSerializableList);

			response.getOutputStream().print(ccResultsIndex);

		} catch (Exception e) {
			LoggerUtilities.log(e.getMessage(), e);
			try {
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				response.getOutputStream().print(e.getMessage());
			} catch (IOException exception) {
				LoggerUtilities.log(e.getMessage(), exception);
			}
		}

	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) {

		try {

			String buildId = request.getParameter(BUILD_ID);
			String buildName = request.getParameter(BUILD_NAME);
			String buildTime = request.getParameter(BUILD_TIME);

			// String.split drops trailing empty strings, so "a,b,," yields two paths; names may
			// therefore come out shorter than paths.
			String[] paths = request.getParameter(PATHS).split(",");
			String[] names = request.getParameter(NAMES).split(",");

			// Keys are decoded paths and values the names matched by position; e.g. paths "p1,p2"
			// with names "x" gives p1 to "x" and p2 to "". Insertion order is kept, and a path
			// repeated in the list keeps its first position but takes the last name.
			Map<String, String> encodedPathMap = new LinkedHashMap<>();
			for (int i = 0; i < paths.length; i++) {
				encodedPathMap.put(HelperUtilities.decodeString(paths[i]), i < names.length ? names[i] : "");
			}

			List<CCResultIndexSerializable> ccResultIndexSerializableList = CCResultIndexTransformerUtilities.getCCResultIndexList(encodedPathMap, buildId, buildName,
					buildTime);

			// Entries are stored before the success message is written, so a storage failure
			// yields the 500 reply instead.
			CCResultIndexUtilities.addCCResultIndexes(ccResultIndexSerializableList);

			response.getOutputStream().print(MessagesUtilities.getMessage("ACRRDG7407"));

		} catch (Exception e) {
			LoggerUtilities.log(e.getMessage(), e);
			try {
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				response.getOutputStream().print(e.getMessage());
			} catch (IOException exception) {
				LoggerUtilities.log(e.getMessage(), exception);
			}
		}

	}

	public void doDelete(HttpServletRequest request, HttpServletResponse response) {

		try {

			String[] ids = request.getParameter(IDS).split(",");

			Long[] convertedIds = HelperUtilities.covertStringstoLong(ids);

			// Paths are looked up before the entries are deleted, because the lookup goes through
			// those same ids.
			String[] paths = CCResultIndexUtilities.getCCResultIndexPaths(convertedIds);

			CCResultIndexUtilities.deleteCCResultIndexes(convertedIds);

			// The stored paths are encoded once more for the query string, whose parameters arrive decoded.
			RequestDispatcher requestDispatcher = request.getRequestDispatcher(FILE_DELETE_FORWARD_URL.concat(Arrays.stream(paths).map(HelperUtilities::encodeString).collect(Collectors.joining(","))));

			// The forwarded request keeps its DELETE method, so the delete handler of the servlet
			// mapped to /file/delete runs and writes the final response.
			requestDispatcher.forward(request, response);

		} catch (Exception e) {
			LoggerUtilities.log(e.getMessage(), e);
			try {
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				response.getOutputStream().print(e.getMessage());
			} catch (IOException exception) {
				LoggerUtilities.log(e.getMessage(), exception);
			}
		}

	}

}
