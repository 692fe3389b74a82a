/*
 * Base checked exception whose text is resolved from a message key, either alone, with one or two
 * string parameters, or with a cause, and then stored for getMessage.
 */
package com.ibm.commoncomponents.ccaas.core.exception;

import com.ibm.commoncomponents.ccaas.core.utilities.MessagesUtilities;

public abstract class CCaaSAbstractException extends Exception {

    /**
	 * serial version UID
	 */
	private static final long serialVersionUID = 20190716L;
	
	/**
	 * Resolved message text, set once in every constructor and returned by getMessage.
	 */
	private final String fErrorMessages;
	
    /**
     * Each constructor resolves the key twice with the same arguments: once for the superclass and
     * once for this field.
     */
    public CCaaSAbstractException(String messageKey) {
        super(MessagesUtilities.getMessage(messageKey));
        fErrorMessages = MessagesUtilities.getMessage(messageKey);
    }
    
    public CCaaSAbstractException(String messageKey, String param1) {
        super(MessagesUtilities.getMessage(messageKey, new String[] {param1}));
        fErrorMessages = MessagesUtilities.getMessage(messageKey, new String[] {param1});
    }
    
    public CCaaSAbstractException(String messageKey, String param1, String param2) {
        super(MessagesUtilities.getMessage(messageKey, new String[] {param1, param2}));
        fErrorMessages = MessagesUtilities.getMessage(messageKey, new String[] {param1, param2});
    }

    public CCaaSAbstractException(String messageKey, Throwable cause) {
        super(MessagesUtilities.getMessage(messageKey, cause));
        fErrorMessages = MessagesUtilities.getMessage(messageKey, cause);
    }

    /**
     * Returns the stored resolved text rather than the superclass detail message.
     */
    @Override
    public String getMessage() {
        return fErrorMessages;
    }
}
