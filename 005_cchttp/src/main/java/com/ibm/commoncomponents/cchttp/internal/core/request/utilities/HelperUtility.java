package com.ibm.commoncomponents.cchttp.internal.core.request.utilities;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * <p> Utility class performing helper operations.
 * 
 */
public class HelperUtility {

	// Constructor.
	private HelperUtility() {
		throw new IllegalStateException("Utility classes, which are collections of static members, are not meant to be instantiated.");
	}

	/**
	 * This method returns the stack trace of an exception as text.
	 * @param exception the exception.
	 * @return the stack trace as a string.
	 */
	public static String getStackTrace(Exception exception) {
		StringWriter stringWriter = new StringWriter();
		exception.printStackTrace(new PrintWriter(stringWriter));
		return stringWriter.toString();
	}

}
