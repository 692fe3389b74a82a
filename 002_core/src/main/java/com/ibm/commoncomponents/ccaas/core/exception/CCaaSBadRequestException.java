package com.ibm.commoncomponents.ccaas.core.exception;

/**
 * Base for request errors. It takes a message key plus up to two string parameters. It has no
 * Throwable constructor.
 */
public class CCaaSBadRequestException extends CCaaSAbstractException {
	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = 20190716L;
	
	/**
	 * Constructor 
	 * 
	 * @param messageKey message key.
	 */
	public CCaaSBadRequestException(String messageKey) {
		super(messageKey);
	}
	
	/**
	 * Constructor with message
	 * 
	 * @param messageKey message key 
	 * @param param1 variable parameter
	 */
	public CCaaSBadRequestException(String messageKey, String param1) {
		super(messageKey,param1);
	}
	
	/**
	 * Constructor with message
	 * 
	 * @param messageKey
	 * @param param1
	 * @param param2
	 */
	public CCaaSBadRequestException(String messageKey, String param1, String param2) { 
		// param1 and param2 fill the message's first and second placeholders, in that order.
		super(messageKey,param1,param2);
	}
}
