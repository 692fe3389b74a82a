/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads encoded messages "KEY:text", where KEY is letters, digits and the level letter I, W or E,
 * as in "CRRDG0001W:Two files have the same name".
 */
public class CCMessageUtilities {

	private static final Pattern ENCODED = Pattern.compile("[A-Z]+[0-9]+([IWE]):(.*)", Pattern.DOTALL);

	private CCMessageUtilities() {
	}

	/** @return the level letter of the message's key, 'I' when it has no key */
	public static char getErrorLevel(String message) {
		Matcher matcher = ENCODED.matcher(message);
		return matcher.matches() ? matcher.group(1).charAt(0) : 'I';
	}

	/** @return the text of the message without its key */
	public static String getMessage(String message) {
		Matcher matcher = ENCODED.matcher(message);
		return matcher.matches() ? matcher.group(2) : message;
	}
}
