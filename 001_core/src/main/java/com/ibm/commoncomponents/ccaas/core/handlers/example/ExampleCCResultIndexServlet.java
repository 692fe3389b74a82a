/*
 * Lists the example result index. Every example entry is fetched from
 * ExampleCCResultIndexUtilities, rendered as one string by
 * ExampleCCResultIndexTransformerUtilities, and printed. No request parameters are read, so each
 * call returns the same listing while the example entries stay the same.
 */
package com.ibm.commoncomponents.ccaas.core.handlers.example;

import com.ibm.commoncomponents.ccaas.core.model.CCResultIndexSerializable;
import com.ibm.commoncomponents.ccaas.core.utilities.ExampleCCResultIndexUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.logger.LoggerUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.transformer.ExampleCCResultIndexTransformerUtilities;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExampleCCResultIndexServlet extends HttpServlet {

	private static final long serialVersionUID = -3817142866963228273L;

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) {
		try {
			// Reading the example CCResultIndexes.

			List<CCResultIndexSerializable> ccResultIndexSerializableList = ExampleCCResultIndexUtilities
					.getAllCCResultIndexes();

			// Transforming retrieved ccResultIndexSerializables into the response text.

			String exampleCCResultsIndex = ExampleCCResultIndexTransformerUtilities
					.getAllCCExamplesIndex(ccResultIndexSerializableList);
			// The transformer's output is written as-is, with no content type set on success.
			response.getOutputStream().print(exampleCCResultsIndex);
		} catch (Exception e) {
			LoggerUtilities.log(e.getMessage(), e);
			try {
				// Unlike the rename, coverage and download handlers, this error reply sets only
				// the 500 status before printing the message, with no content type or nosniff
				// header.
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				response.getOutputStream().print(e.getMessage());
			} catch (IOException exception) {
				// A failure while writing the error reply is only logged, under the original
				// exception's message.
				LoggerUtilities.log(e.getMessage(), exception);
			}
		}
	}
}
