/*
 * Compares two fixed example results. Entries 1 and 2 are looked up in
 * ExampleCCResultIndexUtilities, and each result path is loaded as its own ICCResult.
 * CCResultTransformerUtilities.getCompareCCResult then renders the pair in the result type
 * resolved from "file". Both results are fully loaded before the comparison starts, so a failure
 * in either ends the request in the status-500 reply with the exception's message.
 */
package com.ibm.commoncomponents.ccaas.core.handlers.example;

import com.ibm.commoncomponents.ccaas.core.model.CCResultIndexSerializable;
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

public class ExampleCompareCCResultServlet extends HttpServlet {

	private static final long serialVersionUID = -8958053499485257938L;

	private static final String TYPE = "file";

	/**
	 * Supplies the first result passed to getCompareCCResult.
	 */
	private static final Long ID1 = 1L;

	/**
	 * Supplies the second result, so swapping ID1 and ID2 swaps the two results' positions in the
	 * comparison call.
	 */
	private static final Long ID2 = 2L;

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) {

		try {
			// Reading the example CCResultIndexes.

			CCResultIndexSerializable ccResultIndexSerializable1 = ExampleCCResultIndexUtilities
					.getCCResultIndex(ID1);

			// The second lookup runs even though the first result has not been loaded yet, so a
			// bad ID2 fails before any coverage data is read.
			CCResultIndexSerializable ccResultIndexSerializable2 = ExampleCCResultIndexUtilities
					.getCCResultIndex(ID2);

			// Read CCResult from two indexed paths.

			ICCResult ccResult1 = CCResultProviderUtilities.getCCResult(ccResultIndexSerializable1
					.getResultPath());

			// The two results are loaded separately rather than merged, which keeps them distinct
			// for getCompareCCResult.
			ICCResult ccResult2 = CCResultProviderUtilities.getCCResult(ccResultIndexSerializable2
					.getResultPath());

			// Transform compared CCResult into specific result type.

			String ccResultInfo = CCResultTransformerUtilities.getCompareCCResult(ccResult1,
					ccResult2, URLParamsResultType.getResultType(TYPE));
			// The comparison text is the whole body, and no content type is set on success.
			response.getOutputStream().print(ccResultInfo);

		} catch (Exception e) {
			LoggerUtilities.log(e.getMessage(), e);
			try {
				// Only the 500 status is set before the message, with no content type or nosniff
				// header.
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				response.getOutputStream().print(e.getMessage());
			} catch (IOException exception) {
				LoggerUtilities.log(e.getMessage(), exception);
			}
		}
	}
}
