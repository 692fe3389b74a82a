package com.ibm.commoncomponents.ccaas.core.exception;

/**
 * Base for server-side errors. Unlike the bad-request base, it also accepts a Throwable, which the
 * abstract base folds into the message text.
 */
public class CCaaSInternalServerException extends CCaaSAbstractException {

	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = 20190716L;

	/**
	 * Constructor 
	 * 
	 * @param messageKey message key 
	 */
	public CCaaSInternalServerException(String messageKey) { 
		super(messageKey);
	}
	
	/**
	 * Constructor 
	 * 
	 * @param messageKey message key 
	 * @param param1 variable parameter
	 */
	public CCaaSInternalServerException(String messageKey, String param1) { 
        super(messageKey, param1);
    }
	
	/**
	 * Constructor
	 * 
	 * @param messageKey message key
	 * @param cause internal cause
	 */
    public CCaaSInternalServerException(String messageKey, Throwable cause) {
        // The cause reaches only the message lookup, so getCause() stays null.
        super(messageKey, cause);
    }

    /**
     * Constructor 
     * 
     * @param messageKey message key
     * @param param1 variable parameter1
     * @param param2 variable parameter2
     */
	public CCaaSInternalServerException(String messageKey, String param1, String param2) { 
        super(messageKey, param1, param2);
    }
}
