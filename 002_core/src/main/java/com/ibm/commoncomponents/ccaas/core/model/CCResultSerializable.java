/*
 * Mutable bean for one coverage result: totals, elapsed time, analysis date, messages and a list
 * of top-level tree items, each of which may nest children.
 */
package com.ibm.commoncomponents.ccaas.core.model;

import java.util.List;

public class CCResultSerializable {
	private String name;
	/**
	 * The counters are boxed but exposed through primitive int and double accessors, so each
	 * getter throws NullPointerException when read before its setter has run.
	 */
	private Integer totalCoveredLines;
	private Integer totalUncoveredLines;
	private Double elapsedTime;
	private Integer totalLines;
	private Integer totalPercent;
	
	/**
	 * Holds the list reference as given and stays null until setResults is called.
	 */
	private List<CCTreeItemSerializable> results;
	private String analyzedDate;
	/**
	 * The message array and its level string are stored and returned as the same references, with
	 * nothing tying the two together.
	 */
	private String[] messages;
	private String messagesErrorLevel;
	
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

	public List<CCTreeItemSerializable> getResults() {
		return results;
	}
	public void setResults(List<CCTreeItemSerializable> results) {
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
}
