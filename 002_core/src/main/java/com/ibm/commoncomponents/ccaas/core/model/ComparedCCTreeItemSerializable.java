/*
 * Mutable node of a compared coverage tree. It holds the current name, counts, messages and source
 * details, the earlier counts in prev fields, and a flag for items marked new. Children are nodes
 * of the same type, so the comparison nests the same way as the plain tree.
 */
package com.ibm.commoncomponents.ccaas.core.model;

import java.util.List;

public class ComparedCCTreeItemSerializable {
	private String name;
	/**
	 * Integer counters sit behind int accessors, so reading one while unset unboxes null and
	 * throws NullPointerException.
	 */
	private Integer percent;
	private Integer coveredLines;
	private Integer uncoveredLines;
	private Integer lines;
	
	/**
	 * Child nodes; null until setChildren is called, since no list is created here.
	 */
	private List<ComparedCCTreeItemSerializable> children;

	private String[] messages;
	private String messagesErrorLevel;
	/**
	 * False by default until the setter marks source as present.
	 */
	private boolean sourceAvailable = false;
	private String fileUUID;
	/**
	 * Boxed like the counters, with the same rule for a getter called while unset.
	 */
	private Integer fpLineNumber;
	
	/**
	 * Earlier counts, also boxed behind int getters and null until set.
	 */
	private Integer prevLines;
	private Integer prevPercent;
	private Integer prevCoveredLines;
	private Integer prevUncoveredLines;
	/**
	 * Boxed Boolean defaulting to false. Unlike the counters, its getter returns the object, so
	 * setNewItem(null) is kept and read back as null without an exception.
	 */
	private Boolean newItem = false;
		
	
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

	public List<ComparedCCTreeItemSerializable> getChildren() {
		return children;
	}

	public void setChildren(List<ComparedCCTreeItemSerializable> children) {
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
	public int getPrevLines() {
		return prevLines;
	}
	public void setPrevLines(int prevLines) {
		this.prevLines = prevLines;
	}
	public int getPrevPercent() {
		return prevPercent;
	}
	public void setPrevPercent(int prevPercent) {
		this.prevPercent = prevPercent;
	}
	public int getPrevCoveredLines() {
		return prevCoveredLines;
	}
	public void setPrevCoveredLines(int prevCoveredLines) {
		this.prevCoveredLines = prevCoveredLines;
	}
	public int getPrevUncoveredLines() {
		return prevUncoveredLines;
	}
	public void setPrevUncoveredLines(int prevUncoveredLines) {
		this.prevUncoveredLines = prevUncoveredLines;
	}
	public Boolean getNewItem() {
		return newItem;
	}
	public void setNewItem(Boolean newItem) {
		this.newItem = newItem;
	}
}
