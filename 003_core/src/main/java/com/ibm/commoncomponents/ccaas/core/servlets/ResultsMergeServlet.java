package com.ibm.commoncomponents.ccaas.core.servlets;

import com.ibm.commoncomponents.ccaas.core.json.CCResultEntrySerializable;
import com.ibm.commoncomponents.ccaas.core.json.MergeResultSerializable;
import com.ibm.commoncomponents.ccaas.core.manager.LoggerUtilities;
import com.ibm.commoncomponents.ccaas.core.repo.CCMultipleUserRepository;
import com.ibm.commoncomponents.ccaas.core.repo.ICCResultEntry;
import com.ibm.commoncomponents.ccaas.core.repo.IResultRepository;
import com.ibm.commoncomponents.ccaas.core.utilities.HelperUtilities;
import com.ibm.debug.pdt.codecoverage.core.results.CCResultException;
import com.ibm.debug.pdt.codecoverage.core.results.CCResultsFactory;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;
import com.ibm.debug.pdt.codecoverage.core.results.exporters.CCExporterFactory;
import com.ibm.debug.pdt.codecoverage.core.results.exporters.ICCExporter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet is responsible for merging multiple results into a single result.
 * It uses the createResult API from CCResultsFactory to merge results.
 */
public class ResultsMergeServlet extends AbstractHttpServlet {
	private static final long serialVersionUID = 20260225L;

	public static final String RESULT_IDS = "resultIds";
	public static final String NAME = "name";
	public static final String OVERWRITE = "overwrite";
	private static final String ENTRY_NOT_FOUND = "Entry not found";

	/**
	 * Handles POST requests to merge multiple results into a single result.
	 * The request body should contain a JSON object with the following fields:
	 *  - resultIds: Array of result IDs to merge
	 *  - name: Name for the merged result (optional)
	 *  - overwrite: Whether to overwrite existing file (optional)
	 *  
	 * Example request body:
	 * {
	 *   "resultIds": ["id1", "id2", "id3"],
	 *   "name": "Merged_Result",
	 *   "overwrite": false
	 * }
	 */
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		LoggerUtilities.trace("ResultsMergeServlet.doPost entry");
		
		// Each helper below that sends an error also calls post itself and signals this with null
		// or false. doPost then returns at once so post is not called twice.
		if (!pre(req, resp)) {
			return;
		}

		try {
			// Parse and validate request
			MergeResultSerializable mergeRequest = parseAndValidateRequest(req, resp);
			if (mergeRequest == null) {
				return;
			}

			// Determine merged name and validate
			String mergedName = determineMergedName(mergeRequest, req, resp);
			if (mergedName == null) {
				return;
			}

			// Get overwrite flag and file path
			boolean overWrite = mergeRequest.isOverwrite();
			IResultRepository repo = CCMultipleUserRepository.getRepository(getUser(req));
			Path mergedFilePath = buildMergedFilePath(repo, mergedName);

			// Check for file overwrite conflict
			if (!checkFileOverwrite(mergedFilePath.toFile(), overWrite, req, resp)) {
				return;
			}

			// Validate and resolve result IDs to paths
			List<String> resultPaths = validateAndCollectResultPaths(mergeRequest.getResultIds(), repo, req, resp);
			if (resultPaths == null) {
				return;
			}

			// Perform the merge
			ICCResult mergedResult = performMerge(resultPaths, req, resp);
			if (mergedResult == null) {
				return;
			}

			// Export merged result to file
			ICCResult reloadedResult = exportMergedResult(mergedResult, mergedFilePath, overWrite, req, resp);
			if (reloadedResult == null) {
				return;
			}

			// Create and return merged entry
			createAndReturnMergedEntry(reloadedResult, mergedFilePath, mergedName, repo, resp);
		
		} catch (Exception e) {				
			// Any unexpected failure becomes a 500 with a generic message.
			LoggerUtilities.log(e);
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "An error occurred while processing the merge request");
			post(req, resp);
			return;
		}

		post(req, resp);		
		LoggerUtilities.trace("ResultsMergeServlet.doPost exit");
	}

	/**
	 * Parse the JSON request body and validate its structure
	 * 
	 * @param req The HTTP servlet request
	 * @param resp The HTTP servlet response
	 * @return The parsed MergeResultSerializable object, or null if validation failed
	 */
	private MergeResultSerializable parseAndValidateRequest(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// The reader is closed by try-with-resources. Any parse failure is answered with 400
		// "Invalid JSON format".
		try (BufferedReader reader = req.getReader()) {
			MergeResultSerializable mergeRequest = MergeResultSerializable.fromJson(reader);

			if (mergeRequest == null) {
				resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Missing JSON request body");
				post(req, resp);
				return null;
			}

			String[] resultIds = mergeRequest.getResultIds();
			if (resultIds == null || resultIds.length == 0) {
				resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Missing or empty resultIds in request body");
				post(req, resp);
				return null;
			}

			// Validate minimum required result IDs
			if (resultIds.length < 2) {
				resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "At least 2 result IDs are required for merging");
				post(req, resp);
				return null;
			}

			return mergeRequest;
		} catch (Exception e) {
			LoggerUtilities.log(e);
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Invalid JSON format");
			post(req, resp);
			return null;
		}
	}

	/**
	 * Determine the name for the merged result. Uses the name from the request or generates
	 * a timestamped name if not specified. Validates the name for special characters.
	 * 
	 * @param mergeRequest The parsed merge request
	 * @param req The HTTP servlet request
	 * @param resp The HTTP servlet response
	 * @return The merged name, or null if validation failed
	 */
	private String determineMergedName(MergeResultSerializable mergeRequest, HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String mergedName = mergeRequest.getName();

		// If no merged name is provided, use default name 
		if (mergedName == null || mergedName.trim().isEmpty()) {
			// The timestamp is to the second, so two default names made in the same second are
			// equal and meet the overwrite check. Generated names skip validateName.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
			return "Merged_Result_" + dateFormat.format(new Date());
		}

		// Validate merged name - it should not contain any directory separators or special characters
		if (!HelperUtilities.validateName(mergedName)) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, 
					"Invalid name: name must not contain directory separators or special characters");
			post(req, resp);
			return null;
		}

		return mergedName;
	}

	/**
	 * Build the file path for the merged result
	 */
	private Path buildMergedFilePath(IResultRepository repo, String mergedName) {
		Path repoPath = repo.getPath();
		// The name "Merged_Result" gives Merged_Result.cczip directly in the repository directory.
		return Paths.get(repoPath.toString(), mergedName + ".cczip");
	}

	/**
	 * Check if file exists and overwrite is not allowed
	 * 
	 * @return true if processing should continue, false if error was sent
	 */
	private boolean checkFileOverwrite(File targetFile, boolean overWrite, HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// An existing file without overwrite is answered with 409 and nothing is merged.
		if (targetFile.exists() && !overWrite) {
			resp.sendError(HttpServletResponse.SC_CONFLICT, "File already exists");
			post(req, resp);
			return false;
		}
		return true;
	}

	/**
	 * Validate result IDs and collect their file paths
	 * 
	 * @return List of result paths, or null if validation failed
	 */
	private List<String> validateAndCollectResultPaths(String[] resultIds, IResultRepository repo, HttpServletRequest req, HttpServletResponse resp) throws IOException {
		List<String> resultPaths = new ArrayList<>();

		for (String resultId : resultIds) {
			// Validate resultId format
			if (resultId == null || resultId.trim().isEmpty()) {
				resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Invalid resultId: resultId cannot be null or empty");
				post(req, resp);
				return null;
			}

			ICCResultEntry entry = repo.getEntry(resultId);
			if (entry == null) {
				resp.sendError(HttpServletResponse.SC_NOT_FOUND, ENTRY_NOT_FOUND + ": " + resultId);
				post(req, resp);
				return null;
			}

			// Paths are collected without taking the per-id sync objects.
			resultPaths.add(entry.getResultPath());
		}

		return resultPaths;
	}

	/**
	 * Perform the merge operation using CCResultsFactory.createResult
	 * 
	 * @return The merged ICCResult, or null if merge failed
	 */
	private ICCResult performMerge(List<String> resultPaths, HttpServletRequest req, HttpServletResponse resp) throws IOException {
		try {
			// All paths are passed to one createResult call, which yields the merged result. A
			// result that is not complete is answered with 409.
			ICCResult mergedResult = CCResultsFactory.getInstance().createResult(resultPaths.toArray(new String[0]));
			// Verify that the merged result is complete and valid
			if (!mergedResult.isComplete()) {
				resp.sendError(HttpServletResponse.SC_CONFLICT, "Unable to merge the specified results. The results may be incompatible or contain conflicting data");
				post(req, resp);
				return null;
			}
			return mergedResult;
		} catch (CCResultException e) {
			LoggerUtilities.log(e);
			// Return 409 Conflict with the error message
			String errorMessage = e.getMessage();
			// Messages starting with "CRRDG" reach the client unchanged; any other message is
			// replaced with generic text.
			if (errorMessage == null || !errorMessage.startsWith("CRRDG")) {
				errorMessage = "Unable to merge the specified results. The results may be incompatible or contain conflicting data";
			}
			resp.sendError(HttpServletResponse.SC_CONFLICT, errorMessage);
			post(req, resp);
			return null;
		} catch (Exception e) {
			LoggerUtilities.log(e);
			// Check if it's a CRRDG error
			String errorMessage = e.getMessage();
			if (errorMessage == null || !errorMessage.startsWith("CRRDG")) {
				errorMessage = "An error occurred while processing the merge request";
			}
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, errorMessage);
			post(req, resp);
			return null;
		}
	}

	/**
	 * Export the merged result to a file using CC Result Exporter
	 * 
	 * @return The reloaded result from the exported file, or null if export failed
	 */
	private ICCResult exportMergedResult(ICCResult mergedResult, Path mergedFilePath, boolean overWrite, HttpServletRequest req, HttpServletResponse resp) throws IOException {
		try {
			// Delete existing file if overwrite is true
			if (overWrite && mergedFilePath.toFile().exists()) {
				// The old file is removed before export when overwrite is set.
				Files.delete(mergedFilePath);
			}

			// Export the merged result to cczip format
			ICCExporter exporter = CCExporterFactory.getInstance().getExporter("CCRESULT");
			exporter.exportResult(mergedResult, null, mergedFilePath.toString(), false);
			// Reloading from the written file means the new entry reflects what is on disk.
			return CCResultsFactory.getInstance().createResult(mergedFilePath.toString());
		} catch (Exception e) {
			LoggerUtilities.log(e);
			// Check if it's a CRRDG error
			String errorMessage = e.getMessage();
			if (errorMessage == null || !errorMessage.startsWith("CRRDG")) {
				errorMessage = "An error occurred while processing the merge request";
			}
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, errorMessage);
			post(req, resp);
			return null;
		}
	}

	/**
	 * Create a ResultEntry for the merged result and add it to the repository,
	 * then return it in the response
	 */
	private void createAndReturnMergedEntry(ICCResult mergedResult, Path mergedFilePath, String mergedName,
			IResultRepository repo, HttpServletResponse resp)  throws IOException {
		
		ICCResultEntry newEntry = new CCResultEntrySerializable(mergedResult);
		// The path and name are set and the entry added while holding the sync object for the new
		// entry's id.
		synchronized(repo.getSyncObject(newEntry.getId())) {
			// Set the path and name for the new entry
			newEntry.setResultPath(mergedFilePath.toString());
			newEntry.setName(mergedName);
			// Add the entry to the repository
			repo.addEntry(newEntry);
			// Return the new entry in the response
			resp.getWriter().write(newEntry.toJson());
		}
	}
}
