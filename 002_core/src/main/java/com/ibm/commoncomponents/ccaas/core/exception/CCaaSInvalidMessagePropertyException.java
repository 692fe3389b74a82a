package com.ibm.commoncomponents.ccaas.core.exception;

/**
 * This exception is for resource bundle about internal error - thrown for message property file.
 */
public class CCaaSInvalidMessagePropertyException extends RuntimeException {
	
	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = 20190717L;
	
}
