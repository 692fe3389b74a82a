/*
 * Answers GET with one coverage result. The id is turned into a Long, its index entry gives the
 * stored result path, and the loaded result is passed through excludeZeroLines and rendered in the
 * format chosen by the type parameter. The reply is written as UTF-8; any exception is logged and
 * sent back as a 500 with its message.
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
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CCResultServlet extends HttpServlet {

	private static final long serialVersionUID = -2787186709206321186L;
	private static final String TYPE = "type";
	private static final String ID = "id";

	public void doGet(HttpServletRequest request, HttpServletResponse response) {

		try {

			String type = request.getParameter(TYPE);
			String id = request.getParameter(ID);
			Long convertedId = HelperUtilities.covertStringtoLong(id);

			String path = CCResultIndexUtilities.getCCResultIndex(convertedId).getResultPath();

			ICCResult ccResult = HelperUtilities.excludeZeroLines(CCResultProviderUtilities.getCCResult(path));

			String ccResultInfo = CCResultTransformerUtilities.getCCResult(ccResult, URLParamsResultType.getResultType(type));

			// Set before the body is printed, since the character encoding cannot change once the
			// response is committed.
			response.setCharacterEncoding(StandardCharsets.UTF_8.displayName());

			response.getOutputStream().print(ccResultInfo);

		} catch (Exception e) {
			// The error reply uses the original exception's message; an IOException while writing
			// it is only logged.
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
