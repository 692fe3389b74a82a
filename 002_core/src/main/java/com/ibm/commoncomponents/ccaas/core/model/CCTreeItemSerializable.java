/*
 * Mutable node of a coverage tree: name, line counts, percent, messages and source details, with a
 * list of child nodes of the same type, so results can nest to any depth.
 */
package com.ibm.commoncomponents.ccaas.core.model;

import java.util.List;

public class CCTreeItemSerializable {
	private String name;
	/**
	 * Integer counters sit behind int accessors, so reading one before it is set unboxes null and
	 * throws NullPointerException.
	 */
	private Integer percent;
	private Integer coveredLines;
	private Integer uncoveredLines;
	private Integer lines;
	
	/**
	 * Child nodes; null until setChildren is called, because the class never creates a list.
	 */
	private List<CCTreeItemSerializable> children;

	private String[] messages;
	private String messagesErrorLevel;
	/**
	 * Defaults to false, so a node reports no source unless the setter marks it.
	 */
	private boolean sourceAvailable = false;
	private String fileUUID;
	/**
	 * Also boxed behind an int getter, with the same null rule as the counters.
	 */
	private Integer fpLineNumber;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public int getCoveredLines() {
		return coveredLines;
	}

	public void setCoveredLines(int coveredLines) {
		this.coveredLines = coveredLines;
	}

	public int getUncoveredLines() {
		return uncoveredLines;
	}

	public void setUncoveredLines(int uncoveredLines) {
		this.uncoveredLines = uncoveredLines;
	}

	public int getLines() {
		return lines;
	}

	public void setLines(int lines) {
		this.lines = lines;
	}

	public List<CCTreeItemSerializable> getChildren() {
		return children;
	}

	public void setChildren(List<CCTreeItemSerializable> children) {
		this.children = children;
	}

	public String[] getMessages() {
		return messages;
	}

	public void setMessages(String[] messages) {
		this.messages = messages;
	}

	public String getMessagesErrorLevel() {
		return messagesErrorLevel;
	}

	public void setMessagesErrorLevel(String messagesErrorLevel) {
		this.messagesErrorLevel = messagesErrorLevel;
	}

	public boolean isSourceAvailable() {
		return sourceAvailable;
	}

	public void setSourceAvailable(boolean sourceAvailable) {
		this.sourceAvailable = sourceAvailable;
	}

	public String getFileUUID() {
		return fileUUID;
	}

	public void setFileUUID(String fileUUID) {
		this.fileUUID = fileUUID;
	}

	public int getFpLineNumber() {
		return fpLineNumber;
	}

	public void setFpLineNumber(int fpLineNumber) {
		this.fpLineNumber = fpLineNumber;
	}
}
