/*
 * Streams a stored coverage result back to the client as a file download. The id parameter picks
 * an index entry through CCResultIndexUtilities. HelperUtilities.readFromFile then copies the file
 * at that entry's result path straight into the response body. The fileName parameter only names
 * the download: line breaks are removed, the .cczip suffix is appended, and the result goes into a
 * Content-disposition attachment header. Failures are logged and answered with status 500, with
 * the message as plain text.
 */
package com.ibm.commoncomponents.ccaas.core.handlers.downloader;

import com.ibm.commoncomponents.ccaas.core.model.CCResultIndexSerializable;
import com.ibm.commoncomponents.ccaas.core.utilities.CCResultIndexUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.HelperUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.logger.LoggerUtilities;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CCZIPFileDownloaderServlet extends HttpServlet {

	private static final long serialVersionUID = -1076788411745229032L;

	private static final String ID = "id";

	private static final String FILE_NAME = "fileName";

	private static final String CCZIP_CONTENT_TYPE = "application/cczip";

	private static final String CONTENT_DISPOSITION = "Content-disposition";

	private static final String FILENAME = "attachment; filename=";

	private static final String CCZIPFILETYPE = ".cczip";

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) {
		try {
			String id = request.getParameter(ID);
			String fileName = request.getParameter(FILE_NAME);

			// Line breaks in the file name would split the response header.
			if (fileName != null) {
				fileName = fileName.replaceAll("[\\r\\n]", "");
			}

			Long convertedId = HelperUtilities.covertStringtoLong(id);

			CCResultIndexSerializable ccResultIndexSerializable = CCResultIndexUtilities
					.getCCResultIndex(convertedId);

			// The type and the attachment header must be set before readFromFile starts writing
			// the body, because headers cannot change once output is committed.
			response.setContentType(CCZIP_CONTENT_TYPE);
			// For example, fileName "report" gives "attachment; filename=report.cczip". A missing
			// fileName stays null, and StringBuilder appends it as "null", giving "null.cczip".
			response.setHeader(CONTENT_DISPOSITION,
					new StringBuilder(FILENAME).append(fileName).append(CCZIPFILETYPE).toString());

			HelperUtilities.readFromFile(ccResultIndexSerializable.getResultPath(),
					response.getOutputStream());

		} catch (Exception e) {
			LoggerUtilities.log(e.getMessage(), e);
			try {
				// Any exception from the lookup or the copy ends here with status 500 and the
				// message as plain text.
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
