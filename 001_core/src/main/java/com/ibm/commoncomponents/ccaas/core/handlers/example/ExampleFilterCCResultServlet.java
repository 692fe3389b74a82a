/*
 * Serves a filtered view of the example result with id 1. Its path comes from
 * ExampleCCResultIndexUtilities.getCCResultIndexPaths. CCResultProviderUtilities loads it with the
 * content filter type resolved from "line" and the filter value "class". The filtered ICCResult is
 * rendered by CCResultTransformerUtilities in the type resolved from "file" and printed. Errors
 * are logged and answered with status 500 and the message.
 */
package com.ibm.commoncomponents.ccaas.core.handlers.example;

import com.ibm.commoncomponents.ccaas.core.model.URLParamsContentFilterType;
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

public class ExampleFilterCCResultServlet extends HttpServlet {

	private static final long serialVersionUID = 4794356966919653698L;

	private static final String TYPE = "file";

	/**
	 * The value is passed to getCCResult together with the filter type resolved from FILTER_TYPE,
	 * and the provider receives the two as a pair.
	 */
	private static final String FILTER = "class";

	private static final String FILTER_TYPE = "line";

	/**
	 * Kept as an array even for one id, because both the path lookup and the filtering getCCResult
	 * overload take arrays. Adding ids passes more paths to the same filtered call.
	 */
	private static final Long[] IDS = { 1L };

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) {

		try {
			// Reading the indexed paths of the example results.

			String[] paths = ExampleCCResultIndexUtilities.getCCResultIndexPaths(IDS);

			// Read filtered CCResult from indexed path.

			ICCResult ccResult = CCResultProviderUtilities.getCCResult(paths,
					URLParamsContentFilterType.getContentFilterType(FILTER_TYPE), FILTER);

			// Transform filtered CCResult into specific result type.

			String ccResultInfo = CCResultTransformerUtilities.getCCResult(ccResult,
					URLParamsResultType.getResultType(TYPE));
			// The filtered, rendered text is written as the whole body.
			response.getOutputStream().print(ccResultInfo);

		} catch (Exception e) {
			LoggerUtilities.log(e.getMessage(), e);
			try {
				// The error reply sets the 500 status only, with no content type, before the
				// exception message is printed.
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				response.getOutputStream().print(e.getMessage());
			} catch (IOException exception) {
				LoggerUtilities.log(e.getMessage(), exception);
			}
		}
	}
}
