/*
 * Bean pairing a source text field with a cursor line number; the boxed Integer lets the line
 * number stay null when unset, and both accessors pass values through unchanged.
 */
package com.ibm.commoncomponents.ccaas.core.model;

public class FileCodeCoverageSerializable {
	private Integer cursorLineNumber;
	private String encodedSource;
	
	public Integer getCursorLineNumber() {
		return cursorLineNumber;
	}
	public void setCursorLineNumber(Integer cursorLineNumber) {
		this.cursorLineNumber = cursorLineNumber;
	}
	public String getEncodedSource() {
		return encodedSource;
	}
	public void setEncodedSource(String source) {
		this.encodedSource = source;
	}
}
