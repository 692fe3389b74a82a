/*
 * Builds one .cczip download from several stored results and streams it. The comma-separated ids
 * parameter is turned into Longs, which CCResultIndexUtilities maps to result paths.
 * CCResultProviderUtilities combines the results at those paths into one ICCResult, which then
 * passes through HelperUtilities.excludeZeroLines. CCZIPExporterUtilities writes that result to a
 * file and returns its path. The file is streamed into the response under the cleaned fileName and
 * then deleted, and it is also removed when the reply fails.
 */
package com.ibm.commoncomponents.ccaas.core.handlers.downloader;

import com.ibm.commoncomponents.ccaas.core.utilities.CCResultIndexUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.HelperUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.exporter.CCZIPExporterUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.logger.LoggerUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.provider.CCResultProviderUtilities;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MergeCCZIPFileDownloaderServlet extends HttpServlet {

	private static final long serialVersionUID = -1076788411745229032L;

	private static final String IDS = "ids";

	private static final String FILE_NAME = "fileName";

	private static final String CCZIP_CONTENT_TYPE = "application/cczip";

	private static final String CONTENT_DISPOSITION = "Content-disposition";

	private static final String FILENAME = "attachment; filename=";

	private static final String CCZIPFILETYPE = ".cczip";

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) {
		// Declared outside the try and left null until the export returns a path. The catch block
		// uses this to tell whether there is a generated file to remove.
		String cczipFilePath = null;
		try {
			String fileName = request.getParameter(FILE_NAME);

			// Line breaks in the file name would split the response header.
			if (fileName != null) {
				fileName = fileName.replaceAll("[\\r\\n]", "");
			}

			// Splitting on commas gives one entry per id, so "3,7" yields {"3", "7"}. Without an
			// ids parameter, getParameter returns null, the split throws, and the request ends in
			// the error reply.
			String[] ids = request.getParameter(IDS).split(",");

			Long[] convertedIds = HelperUtilities.covertStringstoLong(ids);

			String[] paths = CCResultIndexUtilities.getCCResultIndexPaths(convertedIds);

			// The results for all ids are combined first, and excludeZeroLines is then applied
			// once to the combined result.
			ICCResult ccResult = HelperUtilities.excludeZeroLines(CCResultProviderUtilities
					.getCCResult(paths));

			// From here on a file exists on disk, so any later failure must reach the cleanup in
			// the catch block.
			cczipFilePath = CCZIPExporterUtilities.generateCCZIPFile(ccResult);

			response.setContentType(CCZIP_CONTENT_TYPE);
			response.setHeader(CONTENT_DISPOSITION,
					new StringBuilder(FILENAME).append(fileName).append(CCZIPFILETYPE).toString());

			HelperUtilities.readFromFile(HelperUtilities.encodeString(cczipFilePath),
					response.getOutputStream());

			// The file is deleted only after its whole content has been copied to the response.
			// Deleting it earlier would leave nothing to stream. A failed reply deletes it below.
			Files.delete(Paths.get(cczipFilePath));

		} catch (Exception e) {
			LoggerUtilities.log(e.getMessage(), e);
			try {
				if (cczipFilePath != null) {
					// deleteIfExists does not fail on a file that is already gone. This matters
					// when the exception came from the delete on the success path.
					Files.deleteIfExists(Paths.get(cczipFilePath));
				}
				// As in the other handlers, the status and plain-text headers precede the
				// exception message in the body.
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				response.setContentType("text/plain");
				response.setHeader("X-Content-Type-Options", "nosniff");
				response.getOutputStream().print(e.getMessage());
			} catch (IOException exception) {
				LoggerUtilities.log(e.getMessage(), exception);
			}
		}
	}
}
