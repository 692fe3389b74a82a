/*
 * Answers a GET with coverage details for one source file inside a stored result. The id parameter
 * selects an index entry, and its result path is loaded as an ICCResult through
 * CCResultProviderUtilities. SourceCodeInfoTransformerUtilities then renders the file picked by
 * fileUUID into the text that is printed. Any failure is logged and reported as status 500, with
 * its message as plain text.
 */
package com.ibm.commoncomponents.ccaas.core.handlers;

import com.ibm.commoncomponents.ccaas.core.model.CCResultIndexSerializable;
import com.ibm.commoncomponents.ccaas.core.utilities.CCResultIndexUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.HelperUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.logger.LoggerUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.provider.CCResultProviderUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.transformer.SourceCodeInfoTransformerUtilities;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SourceCodeCoverageServlet extends HttpServlet {

	private static final long serialVersionUID = 6270106400485341649L;

	private static final String ID = "id";

	private static final String FILE_UUID = "fileUUID";

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) {
		try {
			String id = request.getParameter(ID);

			String fileUUID = request.getParameter(FILE_UUID);

			// Only the decoded value reaches the transformer, and the raw parameter is not used
			// after this line.
			fileUUID = HelperUtilities.decodeString(fileUUID);

			Long convertedId = HelperUtilities.covertStringtoLong(id);

			CCResultIndexSerializable ccResultIndex = CCResultIndexUtilities.getCCResultIndex(convertedId);

			// The index entry contributes only its result path. The coverage data itself comes
			// from the provider reading that path.
			ICCResult ccResult = CCResultProviderUtilities.getCCResult(ccResultIndex.getResultPath());

			String sourceCodeCoverageInfo = SourceCodeInfoTransformerUtilities
					.getSourceCodeCoverageInfo(ccResult, fileUUID);
			// The rendered text is the whole response body, and no content type is set on this
			// success path.
			response.getOutputStream().print(sourceCodeCoverageInfo);

		} catch (Exception e) {
			LoggerUtilities.log(e.getMessage(), e);
			try {
				// The error reply sets the status and headers before writing, so the plain-text
				// type and nosniff header cover the exception message.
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
