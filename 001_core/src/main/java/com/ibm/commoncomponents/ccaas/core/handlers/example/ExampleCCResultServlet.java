/*
 * Serves coverage for one fixed example result. The index entry with id 1 is looked up in
 * ExampleCCResultIndexUtilities and its result path is loaded as an ICCResult.
 * CCResultTransformerUtilities renders it in the result type resolved from the string "file". No
 * request parameters are read, so every call renders the same entry. Failures are logged and
 * answered with status 500 and the exception message.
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

public class ExampleCCResultServlet extends HttpServlet {

	private static final long serialVersionUID = -6256325339644968427L;

	/**
	 * A text key that URLParamsResultType.getResultType resolves into the output form the
	 * transformer produces. Changing it changes the rendering of the response.
	 */
	private static final String TYPE = "file";

	/**
	 * A fixed example id. If it does not resolve to an entry with a result path, the request ends
	 * in the error reply.
	 */
	private static final Long ID = 1L;

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) {

		try {
			// Get the example ccResultIndex.

			CCResultIndexSerializable ccResultIndexSerializable = ExampleCCResultIndexUtilities
					.getCCResultIndex(ID);

			// Read CCResult from the indexed path.

			ICCResult ccResult = CCResultProviderUtilities.getCCResult(ccResultIndexSerializable
					.getResultPath());

			// Transform CCResult into specific result type.

			String ccResultInfo = CCResultTransformerUtilities.getCCResult(ccResult,
					URLParamsResultType.getResultType(TYPE));
			// The rendered text is the whole body, and no content type is set here.
			response.getOutputStream().print(ccResultInfo);

		} catch (Exception e) {
			LoggerUtilities.log(e.getMessage(), e);
			try {
				// The error reply sets the 500 status but no content type before the message is
				// written.
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				response.getOutputStream().print(e.getMessage());
			} catch (IOException exception) {
				LoggerUtilities.log(e.getMessage(), exception);
			}
		}
	}
}
