/*
 * Mutable bean for a result compared with an earlier one. It repeats the current totals, date,
 * messages and a tree of compared items, and adds prev fields that hold the earlier run's name,
 * date and totals. Current and prev values are set separately, and nothing here computes the
 * differences between them.
 */
package com.ibm.commoncomponents.ccaas.core.model;

import java.util.List;

public class ComparedCCResultSerializable {
	private String name;
	/**
	 * Boxed counters with primitive accessors: each getter unboxes its field and throws
	 * NullPointerException if it is called before the matching setter.
	 */
	private Integer totalCoveredLines;
	private Integer totalUncoveredLines;
	private Double elapsedTime;
	private Integer totalLines;
	private Integer totalPercent;
	
	/**
	 * Top-level compared items, each of which may carry its own children; the list is stored as
	 * the given reference.
	 */
	private List<ComparedCCTreeItemSerializable> results;
	private String analyzedDate;
	private String[] messages;
	private String messagesErrorLevel;
	
	/**
	 * Name and date of the earlier run, both null until set.
	 */
	private String prevName;
	private String prevAnalyzedDate;
	/**
	 * Earlier totals follow the same boxed-field, primitive-getter pattern, so getPrevTotalLines
	 * and its siblings throw NullPointerException until their setters run.
	 */
	private Integer prevTotalLines;
	private Integer prevTotalPercent;
	private Integer prevTotalCoveredLines;	
	private Integer prevTotalUncoveredLines;
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getTotalCoveredLines() {
		return totalCoveredLines;
	}
	public void setTotalCoveredLines(int totalCoveredLines) {
		this.totalCoveredLines = totalCoveredLines;
	}
	public int getTotalUncoveredLines() {
		return totalUncoveredLines;
	}
	public void setTotalUncoveredLines(int totalUncoveredLines) {
		this.totalUncoveredLines = totalUncoveredLines;
	}
	public double getElapsedTime() {
		return elapsedTime;
	}
	public void setElapsedTime(double elapsedTime) {
		this.elapsedTime = elapsedTime;
	}
	public int getTotalLines() {
		return totalLines;
	}
	public void setTotalLines(int totalLines) {
		this.totalLines = totalLines;
	}
	public int getTotalPercent() {
		return totalPercent;
	}
	public void setTotalPercent(int totalPercent) {
		this.totalPercent = totalPercent;
	}

	public List<ComparedCCTreeItemSerializable> getResults() {
		return results;
	}
	public void setResults(List<ComparedCCTreeItemSerializable> results) {
		this.results = results;
	}
	public String getAnalyzedDate() {
		return analyzedDate;
	}
	public void setAnalyzedDate(String analyzedDate) {
		this.analyzedDate = analyzedDate;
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
	public String getPrevName() {
		return prevName;
	}
	public void setPrevName(String prevName) {
		this.prevName = prevName;
	}
	public String getPrevAnalyzedDate() {
		return prevAnalyzedDate;
	}
	public void setPrevAnalyzedDate(String prevAnalyzedDate) {
		this.prevAnalyzedDate = prevAnalyzedDate;
	}
	/**
	 * For example, a fresh instance given only setTotalLines(10) returns 10 from getTotalLines but
	 * throws from getPrevTotalLines.
	 */
	public int getPrevTotalLines() {
		return prevTotalLines;
	}
	public void setPrevTotalLines(int prevTotalLines) {
		this.prevTotalLines = prevTotalLines;
	}
	public int getPrevTotalPercent() {
		return prevTotalPercent;
	}
	public void setPrevTotalPercent(int prevTotalPercent) {
		this.prevTotalPercent = prevTotalPercent;
	}
	public int getPrevTotalCoveredLines() {
		return prevTotalCoveredLines;
	}
	public void setPrevTotalCoveredLines(int prevTotalCoveredLines) {
		this.prevTotalCoveredLines = prevTotalCoveredLines;
	}
	public int getPrevTotalUncoveredLines() {
		return prevTotalUncoveredLines;
	}
	public void setPrevTotalUncoveredLines(int prevTotalUncoveredLines) {
		this.prevTotalUncoveredLines = prevTotalUncoveredLines;
	}
}
