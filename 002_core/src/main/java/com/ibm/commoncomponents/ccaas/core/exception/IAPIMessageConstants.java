/*
 * Message keys for the exception classes, with each constant's value equal to its own name. The
 * exception classes use 7400 for illegal state, 7401 for URL parameters, 7402 for file upload,
 * 7403 for process, 7404 for provide, 7405 for export and 7406 for init.
 */
package com.ibm.commoncomponents.ccaas.core.exception;

public interface IAPIMessageConstants {
	
	// Internal Server Error
	public final static String ACRRDG7400 = "ACRRDG7400";
	
	// Bad Request Error
	public final static String ACRRDG7401 = "ACRRDG7401";
	public final static String ACRRDG7402 = "ACRRDG7402";
	
	// Internal Server Error
	public final static String ACRRDG7403 = "ACRRDG7403";
	public final static String ACRRDG7404 = "ACRRDG7404";
	public final static String ACRRDG7405 = "ACRRDG7405";
	public final static String ACRRDG7406 = "ACRRDG7406";

	public final static String ACRRDG7407 = "ACRRDG7407";
	public final static String ACRRDG7408 = "ACRRDG7408";
	public final static String ACRRDG7409 = "ACRRDG7409";
	public final static String ACRRDG7410 = "ACRRDG7410";
}
