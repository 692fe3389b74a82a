/*
 * Deletes stored files named in the comma-separated paths parameter and replies with a fixed
 * message. Each path is decoded, made absolute and normalized, and is removed only if it lies
 * inside the configured storage folder and is not that folder itself.
 */
package com.ibm.commoncomponents.ccaas.core.handlers;

import com.ibm.commoncomponents.ccaas.core.utilities.ConfigUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.HelperUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.MessagesUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.logger.LoggerUtilities;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FileDeleterServlet extends HttpServlet {

	private static final long serialVersionUID = -7089748433928309940L;
	private static final String PATHS = "paths";

	public void doDelete(HttpServletRequest request, HttpServletResponse response) {

		try {

			String[] paths = request.getParameter(PATHS).split(",");

			// Normalized once here so the prefix test below compares like with like.
			Path storageFolder = Paths.get(ConfigUtilities.getStorageFolder()).toAbsolutePath().normalize();

			for (String path : paths) {
				Path filePath = Paths.get(HelperUtilities.decodeString(path)).toAbsolutePath().normalize();
				// Path.startsWith compares whole name elements; e.g. with storage /data,
				// "/data/a.zip" is deleted, while "/data/../etc/x" normalizes to "/etc/x" and is
				// skipped without error.
				if (filePath.startsWith(storageFolder) && !filePath.equals(storageFolder)) {
					// A missing file is ignored; any other failure stops the loop, keeps earlier
					// deletions, and gives a 500.
					Files.deleteIfExists(filePath);
				}
			}

			response.getOutputStream().print(MessagesUtilities.getMessage("ACRRDG7408"));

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
