package com.ibm.commoncomponents.ccaas.core.utilities;

import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerException;
import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerIllegalStateException;
import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInvalidMessagePropertyException;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The MessagesUtilities class resolves message keys, such as those in IAPIMessageConstants, to the
 * texts of messages.properties. A missing file, or a key that the file does not hold, throws
 * CCaaSInvalidMessagePropertyException.
 */
public class MessagesUtilities {

	private static final String MESSAGES = "com.ibm.commoncomponents.ccaas.core.utilities.messages";

	/**
	 * Static-only class. The constructor throws so that no instance can be created.
	 */
	private MessagesUtilities() throws CCaaSInternalServerException {
		throw new CCaaSInternalServerIllegalStateException();
	}

	/**
	 * 
	 * @param messageKey the message key.
	 * @return the message text.
	 */
	public static String getMessage(String messageKey) {
		return getMessage(messageKey, new String[0]);
	}

	/**
	 * 
	 * @param messageKey the message key.
	 * @param params the values of the message's {0}, {1}... parameters.
	 * @return the message text.
	 */
	public static String getMessage(String messageKey, String[] params) {
		try {
			return MessageFormat.format(ResourceBundle.getBundle(MESSAGES).getString(messageKey), (Object[]) params);
		} catch (MissingResourceException e) {
			throw new CCaaSInvalidMessagePropertyException();
		}
	}

	/**
	 * 
	 * @param messageKey the message key.
	 * @param cause its message fills the message's first parameter.
	 * @return the message text.
	 */
	public static String getMessage(String messageKey, Throwable cause) {
		return getMessage(messageKey, new String[] { cause.getMessage() });
	}
}
