/*
 * Answers GET with a comparison of two coverage results. id1 and id2 are each converted, resolved
 * through the result index to a stored path and loaded, then CCResultTransformerUtilities renders
 * the pair in the format named by type. Failures are logged and returned as a 500 carrying the
 * exception message.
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

public class CompareCCResultServlet extends HttpServlet {

	private static final long serialVersionUID = -8958053499485257938L;
	private static final String TYPE = "type";
	private static final String ID1 = "id1";
	private static final String ID2 = "id2";

	public void doGet(HttpServletRequest request, HttpServletResponse response) {

		try {

			String type = request.getParameter(TYPE);
			String id1 = request.getParameter(ID1);
			String id2 = request.getParameter(ID2);

			// id1 always supplies the first result and id2 the second, so swapping the parameters
			// swaps the arguments to getCompareCCResult.
			Long convertedId1 = HelperUtilities.covertStringtoLong(id1);
			Long convertedId2 = HelperUtilities.covertStringtoLong(id2);

			// Unlike the single and merged result servlets, these results are not passed through
			// excludeZeroLines before rendering, and no character encoding is set on the response.
			ICCResult ccResult1 = CCResultProviderUtilities.getCCResult(CCResultIndexUtilities.getCCResultIndex(convertedId1).getResultPath());

			ICCResult ccResult2 = CCResultProviderUtilities.getCCResult(CCResultIndexUtilities.getCCResultIndex(convertedId2).getResultPath());

			String ccResultInfo = CCResultTransformerUtilities.getCompareCCResult(ccResult1, ccResult2, URLParamsResultType.getResultType(type));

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
