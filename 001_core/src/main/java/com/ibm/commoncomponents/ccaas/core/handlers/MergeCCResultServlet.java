/*
 * Answers GET with several coverage results merged into one. Comma-separated ids become Longs,
 * their stored paths come from the result index, and CCResultProviderUtilities loads all paths as
 * one result. excludeZeroLines runs before the result is rendered in the format named by type, and
 * any exception becomes a logged 500 with its message.
 */
package com.ibm.commoncomponents.ccaas.core.handlers;

import com.ibm.commoncomponents.ccaas.core.model.URLParamsResultType;
import com.ibm.commoncomponents.ccaas.core.utilities.CCResultIndexUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.HelperUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.logger.LoggerUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.provider.CCResultProviderUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.transformer.CCResultTransformerUtilities;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MergeCCResultServlet extends HttpServlet {

	private static final long serialVersionUID = -7975644304316456706L;
	private static final String TYPE = "type";
	private static final String IDS = "ids";

	public void doGet(HttpServletRequest request, HttpServletResponse response) {

		try {

			String type = request.getParameter(TYPE);
			// For "3,7" two ids are converted; trailing commas are dropped by split, so "3,7,"
			// gives the same two.
			String[] ids = request.getParameter(IDS).split(",");

			Long[] convertedIds = HelperUtilities.covertStringstoLong(ids);

			String[] paths = CCResultIndexUtilities.getCCResultIndexPaths(convertedIds);

			// excludeZeroLines is applied to the merged result after loading, not to each input.
			ICCResult ccResult = HelperUtilities.excludeZeroLines(CCResultProviderUtilities.getCCResult(paths));

			String ccResultInfo = CCResultTransformerUtilities.getCCResult(ccResult, URLParamsResultType.getResultType(type));

			response.getOutputStream().print(ccResultInfo);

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
