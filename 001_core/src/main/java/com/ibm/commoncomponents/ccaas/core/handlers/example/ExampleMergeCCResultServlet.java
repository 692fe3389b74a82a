/*
 * Merges example results 1 and 2 into one ICCResult and prints it. Both result paths come from
 * ExampleCCResultIndexUtilities.getCCResultIndexPaths, and CCResultProviderUtilities.getCCResult
 * combines the results at those paths. CCResultTransformerUtilities renders the combination in the
 * type resolved from "file". Errors are logged and answered with status 500 and the message.
 */
package com.ibm.commoncomponents.ccaas.core.handlers.example;

import com.ibm.commoncomponents.ccaas.core.model.URLParamsResultType;
import com.ibm.commoncomponents.ccaas.core.utilities.ExampleCCResultIndexUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.logger.LoggerUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.provider.CCResultProviderUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.transformer.CCResultTransformerUtilities;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExampleMergeCCResultServlet extends HttpServlet {

	private static final long serialVersionUID = 4527189023075538794L;

	private static final String TYPE = "file";

	/**
	 * Each id becomes one path for the path-array getCCResult. MergeCCZIPFileDownloaderServlet
	 * uses the same call but adds excludeZeroLines and a file export.
	 */
	private static final Long[] IDS = { 1L, 2L };

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) {

		try {
			// Reading the indexed paths of the example results.

			String[] paths = ExampleCCResultIndexUtilities.getCCResultIndexPaths(IDS);

			// Read merged CCResult from indexed paths.

			ICCResult ccResult = CCResultProviderUtilities.getCCResult(paths);

			// Transform merged CCResult into specific result type.

			String ccResultInfo = CCResultTransformerUtilities.getCCResult(ccResult,
					URLParamsResultType.getResultType(TYPE));
			// The merged, rendered text is written as the whole body.
			response.getOutputStream().print(ccResultInfo);

		} catch (Exception e) {
			LoggerUtilities.log(e.getMessage(), e);
			try {
				// Only the 500 status is set before the exception message, with no content type or
				// nosniff header.
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				response.getOutputStream().print(e.getMessage());
			} catch (IOException exception) {
				LoggerUtilities.log(e.getMessage(), exception);
			}
		}
	}
}
