package com.ibm.commoncomponents.ccaas.core.utilities;

import com.ibm.commoncomponents.ccaas.core.manager.IConfigManager;

/**
 * Provide utilities to support with CCaaS specific configuration tasks.
 * 
 *
 */
public class ConfigUtilities {

	/**
	 * Starts as null and is shared by every caller of this class. Each method that delegates to it
	 * throws NullPointerException until setConfigManager is given a non-null manager.
	 */
	private static IConfigManager fConfigManager = null;
	
	// Prevent creation of instances.
	private ConfigUtilities() {}
	
	/**
	 * Set the IConfigManager implementation to be used for getting user specific
	 * configuration information.
	 * 
	 * @param configManager IConfigManager implementation to use.
	 */
	public static void setConfigManager(IConfigManager configManager) {
		// Replaces any earlier manager for all later calls. Passing null puts the class back into
		// the state where delegating methods throw.
		fConfigManager = configManager;
	}
	
	/**
	 * Get the IConfigManager currently in use.
	 * 
	 * @return The IConfigManager currently in use.
	 */
	public static IConfigManager getConfigManager() {
		return fConfigManager;
	}
	
	/**
	 * Get version for the generated application.
	 * 
	 * @return Version for the generated application.
	 */
	public static String getVersion() {
		// Needs setConfigManager to have run first, like the other delegating methods.
		return fConfigManager.getVersion();
	}

	/**
	 * Get current working directory.
	 * 
	 * @return Current working directory.
	 */
	public static String getWorkingDir() {
		return fConfigManager.getWorkingDir();
	}

	/**
	 * Get directory used for including examples.
	 * 
	 * @return Directory used for including examples.
	 */
	public static String getExampleDir() {
		return fConfigManager.getExampleDir();
	}
	
	/**
	 * Get port used for the configuration application.
	 * 
	 * @return Port used for the configuration application.
	 */
	public static int getConfigPort() {
		return fConfigManager.getConfigPort();
	}
	
	/**
	 * Get the API Docs.
	 * 
	 * @return The API Docs.
	 */
	public static String getAPIDocs() {
		return "";
	}

	/**
	 * Log information message.
	 * 
	 * @param msg Message to log.
	 */
	public static void log(String msg) {
		fConfigManager.log(msg);
	}
	
	/**
	 * Log exception.
	 * 
	 * @param throwable Exception to log.
	 */
	public static void log(Throwable throwable) {
		fConfigManager.log(throwable);
	}
	
	/**
	 * Get directory used for including results.
	 * 
	 * @return Directory used for including results.
	 */
	public static String getResultsDir() {
		return fConfigManager.getResultsDir();
	}

    public boolean supportsLicenseCheck() {
        return fConfigManager.supportsLicenseCheck();
    }
    
    public String checkLicense() {
        return fConfigManager.checkLicense();
    }
}
