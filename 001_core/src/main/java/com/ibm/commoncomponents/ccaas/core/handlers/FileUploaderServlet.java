/*
 * Stores each uploaded multipart file as a new uniquely named file in the storage folder. It then
 * forwards to /resultlist with the stored paths and the files' base names as comma-separated paths
 * and names parameters, the names CCResultIndexServlet.doPost reads.
 */
package com.ibm.commoncomponents.ccaas.core.handlers;

import com.ibm.commoncomponents.ccaas.core.utilities.ConfigUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.HelperUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.logger.LoggerUtilities;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.MultipartConfigElement;
import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

public class FileUploaderServlet extends HttpServlet {

	private static final long serialVersionUID = 710686258594062540L;

	private static final String FORWARD_URL_PATHS = "/resultlist?paths=";
	private static final String FORWARD_URL_NAMES = "&names=";

	public void doPost(HttpServletRequest request, HttpServletResponse response) {

		try {

			// Jetty reads this attribute for multipart limits, so it is set before getParts. Sizes
			// are in bytes: 100 MB per file, 500 MB per request, and parts above 50 MB go to disk.
			request.setAttribute("org.eclipse.jetty.multipartConfig",
					new MultipartConfigElement(null, 104857600 /* 100M */, 524288000 /* 500M */, 52428800 /* 50M */));

			Map<String, String> encodedPathMap = new LinkedHashMap<>();

			for (Part part : request.getParts()) {

				// Parts without a submitted file name are plain form fields and are skipped.
				if (part != null && part.getSubmittedFileName() != null) {

					// For "report.tar.gz" the prefix is "report_" and the suffix ".tar"; with no
					// dot the suffix is null and createTempFile picks ".tmp".
					String prefix = part.getSubmittedFileName().split("\\.")[0] + "_";
					String suffix = part.getSubmittedFileName().split("\\.").length > 1 ? "." + part.getSubmittedFileName().split("\\.")[1] : null;

					// createTempFile requires a prefix of at least three characters, so "a.zip"
					// gives "a_", padded to "a___".
					File file = File.createTempFile(prefix.length() < 3 ? prefix + "__" : prefix, suffix, new File(ConfigUtilities.getStorageFolder()));

					String encodedPath = HelperUtilities.encodeString(file.getAbsolutePath());

					HelperUtilities.writeToFile(encodedPath, part.getInputStream());
					// Encoded once more for the forward's query string, whose parameters arrive decoded.
					encodedPathMap.put(HelperUtilities.encodeString(encodedPath), HelperUtilities.encodeString(part.getSubmittedFileName().split("\\.")[0]));

				}

			}

			// LinkedHashMap keeps upload order, so the nth path and the nth name stay aligned
			// after joining.
			RequestDispatcher requestDispatcher = request.getRequestDispatcher(
					FileUploaderServlet.FORWARD_URL_PATHS + String.join(",", encodedPathMap.keySet()) + FileUploaderServlet.FORWARD_URL_NAMES + String.join(",", encodedPathMap.values()));

			requestDispatcher.forward(request, response);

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
