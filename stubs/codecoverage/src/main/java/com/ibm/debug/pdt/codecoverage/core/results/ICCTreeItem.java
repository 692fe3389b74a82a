/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.core.results;

import java.util.Locale;

/** A module, file or flow point of a result. */
public interface ICCTreeItem extends ICCCoverageDataBasic {

	String getName();

	/** @return an id that stays the same every time the result is read */
	String getUUID();

	String getQualifiedName();

	/** @return the children, never null */
	ICCTreeItem[] getChildren();

	/** @return encoded messages (see CCMessageUtilities), never null */
	String[] getMessages();

	String[] getDecodedMessages(Locale locale);

	Object getProperty(String key);
}
