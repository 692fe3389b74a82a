/*
 * Handles a POST that renames a stored coverage-result index entry. It reads the id and name
 * parameters, loads the entry for the id through CCResultIndexUtilities, sets its name, and writes
 * the entry back with updateCCResultIndex. On success it prints a message looked up by key. Any
 * exception is logged and answered with status 500, with the exception message as plain text.
 */
package com.ibm.commoncomponents.ccaas.core.handlers;

import com.ibm.commoncomponents.ccaas.core.model.CCResultIndexSerializable;
import com.ibm.commoncomponents.ccaas.core.utilities.CCResultIndexUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.HelperUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.MessagesUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.logger.LoggerUtilities;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RenameCCResultIndexServlet extends HttpServlet {

	private static final long serialVersionUID = 7686405557730981571L;

	private static final String ID = "id";

	private static final String NAME = "name";

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) {
		try {
			String id = request.getParameter(ID);
			String name = request.getParameter(NAME);

			Long convertedId = HelperUtilities.covertStringtoLong(id);

			CCResultIndexSerializable ccResultIndexSerializable = CCResultIndexUtilities
					.getCCResultIndex(convertedId);

			// The stored name is the value encodeString returns, not the raw parameter.
			ccResultIndexSerializable.setName(HelperUtilities.encodeString(name));

			// The update is reached only after the lookup and the rename have succeeded, so a
			// failed lookup leaves the stored entry unchanged by this request.
			CCResultIndexUtilities.updateCCResultIndex(ccResultIndexSerializable);

			response.getOutputStream().print(MessagesUtilities.getMessage("ACRRDG7409"));

		} catch (Exception e) {
			LoggerUtilities.log(e.getMessage(), e);
			try {
				// The status and headers are set before the body is printed because they must
				// precede it. The nosniff header tells browsers to keep the text/plain type rather
				// than guess one.
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				response.setContentType("text/plain");
				response.setHeader("X-Content-Type-Options", "nosniff");
				response.getOutputStream().print(e.getMessage());
			} catch (IOException exception) {
				// If even the error reply cannot be written, only the log records the failure,
				// under the original exception's message.
				LoggerUtilities.log(e.getMessage(), exception);
			}
		}
	}
}
