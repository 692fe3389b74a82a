package com.ibm.commoncomponents.ccaas.core.utilities.logger;

import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerException;
import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerIllegalStateException;
import com.ibm.commoncomponents.ccaas.core.utilities.ConfigUtilities;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * The logger of the plug-in server. Entries are appended to the ccaas.log file of the storage
 * folder, or written to standard error while that file is not known yet.
 */
public class LoggerUtilities {

	private static final Object lock = new Object();

	private LoggerUtilities() throws CCaaSInternalServerException {
		// This class is non-instantiable
		throw new CCaaSInternalServerIllegalStateException();
	}

	/**
	 * Writes the time, the message and the stack trace of the throwable.
	 */
	public static void log(String message, Throwable throwable) {
		synchronized (lock) {
			String loggerFile = ConfigUtilities.getLoggerFile();
			if (loggerFile != null) {
				try (PrintWriter writer = new PrintWriter(new FileWriter(loggerFile, true))) {
					write(writer, message, throwable);
					return;
				} catch (IOException e) {
					// The entry then goes to standard error below.
				}
			}
			PrintWriter writer = new PrintWriter(System.err);
			write(writer, message, throwable);
			writer.flush();
		}
	}

	private static void write(PrintWriter writer, String message, Throwable throwable) {
		writer.println(new Date() + " " + message);
		throwable.printStackTrace(writer);
	}
}
