/*
 * Answers GET with a JSON health reply built from a fixed message, the configured version and the
 * storage folder path, serialized by HelperUtilities.gsonToJSON. A failure while reading
 * configuration or writing is logged and answered with a 500 carrying the exception message.
 */
package com.ibm.commoncomponents.ccaas.core.handlers;

import com.ibm.commoncomponents.ccaas.core.model.PingMessageSerializable;
import com.ibm.commoncomponents.ccaas.core.utilities.ConfigUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.HelperUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.MessagesUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.logger.LoggerUtilities;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PingTestServlet extends HttpServlet {

	private static final long serialVersionUID = -8934589494919966769L;

	public void doGet(HttpServletRequest request, HttpServletResponse response) {

		try {

			PingMessageSerializable pingMessageSerializable = new PingMessageSerializable();

			// The setters fill one PingMessageSerializable, which is serialized only once all
			// three fields are set.
			pingMessageSerializable.setMessages(MessagesUtilities.getMessage("ACRRDG7410"));
			pingMessageSerializable.setVersion(ConfigUtilities.getVersion());
			pingMessageSerializable.setStorageFolder(ConfigUtilities.getStorageFolder());

			response.getOutputStream().print(HelperUtilities.gsonToJSON(pingMessageSerializable));

		} catch (Exception e) {
			LoggerUtilities.log(e.getMessage(), e);
			// An IOException while writing the error body is logged with the first exception's
			// message.
			try {
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				response.getOutputStream().print(e.getMessage());
			} catch (IOException exception) {
				LoggerUtilities.log(e.getMessage(), exception);
			}
		}

	}

}
