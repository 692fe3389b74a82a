/*
 * Answers GET with every stored result index entry: CCResultIndexUtilities loads the list,
 * CCResultIndexTransformerUtilities renders it to a string, and that string is written as the
 * body. Any failure is logged and turned into a 500 whose body is the exception message.
 */
package com.ibm.commoncomponents.ccaas.core.handlers;

import com.ibm.commoncomponents.ccaas.core.model.CCResultIndexSerializable;
import com.ibm.commoncomponents.ccaas.core.utilities.CCResultIndexUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.logger.LoggerUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.transformer.CCResultIndexTransformerUtilities;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AllCCResultIndexServlet extends HttpServlet {

	private static final long serialVersionUID = -1122428320397304308L;

	public void doGet(HttpServletRequest request, HttpServletResponse response) {

		try {

			List<CCResultIndexSerializable> ccResultIndexSerializableList = CCResultIndexUtilities.getAllCCResultIndexes();

			String ccResultsIndex = CCResultIndexTransformerUtilities.getAllCCResultIndexes(ccResultIndexSerializableList);

			response.getOutputStream().print(ccResultsIndex);

		} catch (Exception e) {
			LoggerUtilities.log(e.getMessage(), e);
			// Writing the error body can itself fail; that IOException is logged with the original
			// exception's message, and the response is left as it is.
			try {
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				response.getOutputStream().print(e.getMessage());
			} catch (IOException exception) {
				LoggerUtilities.log(e.getMessage(), exception);
			}
		}

	}

}
