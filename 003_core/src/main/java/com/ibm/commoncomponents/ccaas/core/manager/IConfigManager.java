package com.ibm.commoncomponents.ccaas.core.manager;

import java.util.Properties;

import javax.servlet.ServletContext;

/**
 * Configuration for a running service: directories, version, logging and the optional license
 * check. The web server implementation sets its properties in init, so init must come before the
 * other methods.
 */
public interface IConfigManager {
	
	public final static String WEBSERVER_PROP = "/WEB-INF/webserver.properties";
	/**
	 * Keys looked up in the configuration properties; USER_HOME is instead a system property key.
	 */
	public final static String WORKING_DIR = "working.dir";
	public final static String RESULTS_DIR = "results.dir";
	public final static String USER_HOME = "user.home";
	public final static String CC_FOLDER = "/CC";
	public final static String CCAAS_TEMP = "ccaas";
	public static final String VERSION = "version";
	
	/**
	 * Initialize the configuration using the inital properties and servlet context
	 * 
	 * @param context - the ServletContext associated with this configuration
	 * @param initProperties - the initial properties
	 */
	void init(ServletContext context, Properties initProperties) throws Exception;
	
	/**
	 * @return the full file path for the working directory for this configuration
	 */
	public String getWorkingDir();
	
	/**
	 * @return the full file path for the results directory for this configuration.
	 */
	public String getResultsDir();
	
	/**
	 * @return the version for this configuration.
	 */
	public String getVersion();
	
	/**
	 * @return the full file path for the examples directory for this configuration.
	 */
	String getExampleDir();
	
	/**
	 * @return the port number associated with this item. 0 if none
	 */
	int getConfigPort();
	
	/**
	 * Log a message with this configuration
	 * 
	 * @param msg the message to print to the log.
	 */
	void log(String msg);
	
	/**
	 * Log a message with this configuration
	 * 
	 * @Param throwable - the cause of the log
	 */
	void log(Throwable throwable);

	/**
	 * 
	 * @return true if this configuration supports a license check
	 */
	public boolean supportsLicenseCheck();
	
	/**
	 * Determine whether endpoints should be blocked. If no licence check exists, endpoints are not blocked.
	 * @return true if endpoints should be blocked.
	 */
	public boolean blockEndpoints();
	
	/**
	 * Determine whether a license check needs to be performed and return a warning message.
	 * If the license check is not implemented null is returned.
	 * 
	 * @return null if no warning message is required. The warning message string for GET endpoints.
	 */
	public String checkLicense();
}
