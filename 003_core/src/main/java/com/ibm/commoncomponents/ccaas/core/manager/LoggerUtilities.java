package com.ibm.commoncomponents.ccaas.core.manager;

import java.util.HashSet;
import java.util.Set;

/**
 * Class to provide general access to logging.
 *
 */
public final class LoggerUtilities {
	
	public interface ICCSLogger {
		
		/**
		 * Write a log message.
		 * @param msg
		 */
		public void log(String msg) ;
				
		/**
		 * Write a log message.
		 * 
		 * @param e
		 */
		public void log(Throwable e);
		
		/**
		 * Write a trace message.
		 * @param msg
		 */
		public void trace(String msg) ;	
	}
	
	/**
	 * A HashSet, so adding an equal logger twice keeps one copy, and loggers are called in no
	 * fixed order.
	 */
	private final static Set<ICCSLogger>fLoggers = new HashSet<ICCSLogger>();

	/**
	 * Pass the error to all loggers
	 * @param e
	 */
	public static void log(Throwable e) {
		// With no logger registered, messages and errors are dropped.
		if (fLoggers.size() > 0) {
			for (ICCSLogger l:fLoggers) {
				l.log(e);
			}
		}
	}
	
	/**
	 * Pass the message to all loggers
	 * 
	 * @param message
	 */
	public static void log(String message) {
		if (fLoggers.size() > 0) {
			for (ICCSLogger l:fLoggers) {
				l.log(message);
			}
		}
	}

	/**
	 * Add a logger to be used or trace information and error messages.
	 * 
	 * @param logger
	 */
	public static void addLogger(ICCSLogger logger) {
		fLoggers.add(logger);
	}

	/**
	 * Pass the message to all loggers
	 * 
	 * @param message
	 */
	public static void trace(String message) {
		if (fLoggers.size() > 0) {
			for (ICCSLogger l:fLoggers) {
				l.trace(message);
			}
		}
	}
}
