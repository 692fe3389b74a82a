/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.internal.core.results.importers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import com.ibm.debug.pdt.codecoverage.core.results.CCMessageUtilities;
import com.ibm.debug.pdt.codecoverage.core.results.ICCTreeItem;

/** A module, file or flow point read from a result file; ordered by qualified name. */
public abstract class CCImportItem implements ICCTreeItem, Comparable<ICCTreeItem> {

	String name;
	List<String> messages;
	transient String uuid;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getUUID() {
		return uuid;
	}

	@Override
	public String[] getMessages() {
		return messages == null ? new String[0] : messages.toArray(new String[0]);
	}

	@Override
	public String[] getDecodedMessages(Locale locale) {
		return Arrays.stream(getMessages()).map(CCMessageUtilities::getMessage).toArray(String[]::new);
	}

	@Override
	public Object getProperty(String key) {
		return null;
	}

	@Override
	public int getPercentCoverage() {
		return percent(getNumHitLines(), getNumExecutableLines());
	}

	@Override
	public int compareTo(ICCTreeItem other) {
		return getQualifiedName().compareTo(other.getQualifiedName());
	}

	/** @return hit over executable lines in rounded whole percent, 0 without executable lines */
	static int percent(int hit, int executable) {
		return executable == 0 ? 0 : (int) Math.round(100.0 * hit / executable);
	}

	/** @return a name-based UUID, the same for the same parts */
	static String deriveUUID(Object... parts) {
		String key = Arrays.toString(parts);
		return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
	}

	/** @return the entries of both lists, each once, or null when both are null */
	static List<String> join(List<String> first, List<String> second) {
		if (first == null || second == null) {
			return first == null ? second : first;
		}
		LinkedHashSet<String> all = new LinkedHashSet<>(first);
		all.addAll(second);
		return new ArrayList<>(all);
	}
}
