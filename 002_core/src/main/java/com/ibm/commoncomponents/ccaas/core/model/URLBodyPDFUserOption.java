/*
 * Option names that a PDF request body may carry.
 */
package com.ibm.commoncomponents.ccaas.core.model;

public enum URLBodyPDFUserOption {
		reportType,
		reportTitle,
		includeSource,
		thresholdPercentage,
		showMessage,
		sortBy,
		sortOrder,
		lineMarker,
		hideEmptyModule
		;
	
	/**
	 * Looks up by exact, case-sensitive match against each constant's name, and returns null for
	 * null or unknown input; for example, "sortBy" finds sortBy, while "sortby" gives null.
	 */
	public static URLBodyPDFUserOption getPDFUserOption(String pdfUserOption){
		for (URLBodyPDFUserOption urlBodyPDFUserOption : URLBodyPDFUserOption.values()) {
			if (pdfUserOption != null && pdfUserOption.equals(urlBodyPDFUserOption.toString())) {
				return urlBodyPDFUserOption;
			}
		}
		return null;
	}
}
