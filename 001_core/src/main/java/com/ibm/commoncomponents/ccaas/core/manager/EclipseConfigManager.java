/*
 * Resolves the paths the service needs inside this plugin's state location, keeps them in
 * config.properties, and serves them along with the version and the paths of bundle resources.
 * init runs initSystem and then initVersion. initSystem reads config.properties from the bundle
 * and checks the stored storage folder, result index file and log file against the disk. It
 * recreates whichever are stale or missing and writes each change back to the file. Both steps
 * store decoded values in a static map shared by every instance, so the map getters return null
 * until init has run, and also for any value whose step failed.
 */
package com.ibm.commoncomponents.ccaas.core.manager;

import com.ibm.commoncomponents.ccaas.core.utilities.HelperUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.logger.LoggerUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class EclipseConfigManager implements IConfigManager {
	private static final String BUNDLE_NAME = "com.ibm.commoncomponents.ccaas.core"; //$NON-NLS$
	/** The configuration properties file */
	private static final String CONFIG_PROPERTIES = "webcontent/config.properties";
	/** The pom properties file which contains version information */
	private static final String POM_PROPERTIES = "webcontent/pom.properties";

	private static final String EXAMPLE_CODE_COVERAGE_FOLDER = "webcontent/codecoverageexamples/";

	/** The API documentation folder */
	private static final String API_DOCS_FOLDER = "webcontent/apidocs/";
	
	/** The web war file */
	private static final String WEB_WAR_FILE = "webcontent/web.war";
	
	/**
	 * Static, so one init serves every instance; later calls to init overwrite the same entries.
	 */
	private static final Map<String, String> fConfigMap = new HashMap<String, String>();	
	/**
	 * These keys name the entries both in config.properties and in the map; VERSION is also the
	 * key read from pom.properties.
	 */
	private static final String STORAGE_FOLDER = "storageFolder";
	private static final String VERSION = "version";
	private static final String RESULTINDEX_FILE_PATH = "resultIndexFilePath";
	private static final String LOGGER_FILE_PATH = "loggerFilePath";
	private static final String CCAAS_SYSTEM_PORT = "ccaas.port";
	
	@Override
	public void init() {
		initSystem();
		initVersion();
	}

	@Override
	public String getStorageFolder() {
		return fConfigMap.get(STORAGE_FOLDER);
	}

	@Override
	public String getVersion() {
		return fConfigMap.get(VERSION);
	}

	@Override
	public String getResultIndexFile() {
		return fConfigMap.get(RESULTINDEX_FILE_PATH);
	}
    

    @Override
	public String getExampleCodeCoverageFolder() {    	
		String filePath = null;
    	// FileLocator.toFileURL turns the bundle entry into a file URL on disk so its path works
    	// with plain file APIs; an IOException is logged and null is returned, as in the other
    	// bundle lookups below.
    	Bundle bundle = Platform.getBundle(BUNDLE_NAME);
    	URL file = bundle.getEntry(EXAMPLE_CODE_COVERAGE_FOLDER);	    
		try {
			filePath = FileLocator.toFileURL(file).getPath();
		} catch (IOException e) {
			LoggerUtilities.log(e.getMessage(), e);
		}
    	return filePath; 
	}
    
    @Override
	public int getConfigPort() {
		// 0 means no usable port: a missing property makes parseInt throw, which is caught and
		// logged, and a port that HelperUtilities reports as unavailable returns 0 at once.
		int configPort = 0;
		try {
			configPort = Integer.parseInt(System.getProperty(CCAAS_SYSTEM_PORT));
			if (!HelperUtilities.isAvailablePort(configPort)) {
				return 0;
			}
		} catch (Exception e) {
			LoggerUtilities.log(e.getMessage(), e);
		}
		return configPort;
	}    
    
	@Override
	public String getWebWar() {    	
		String filePath = null;
    	Bundle bundle = Platform.getBundle(BUNDLE_NAME);
    	URL file = bundle.getEntry(WEB_WAR_FILE);	    
		try {
			filePath = FileLocator.toFileURL(file).getPath();
		} catch (IOException e) {
			LoggerUtilities.log(e.getMessage(), e);
		}
    	return filePath; 
	}


	
	@Override
	public String getLoggerFile() {
		return fConfigMap.get(LOGGER_FILE_PATH);
	}
	
	public String getAPIDocs() {
		String filePath = null;
    	Bundle bundle = Platform.getBundle(BUNDLE_NAME);
    	URL file = bundle.getEntry(API_DOCS_FOLDER);	    
		try {
			filePath = FileLocator.toFileURL(file).getPath();
		} catch (IOException e) {
			LoggerUtilities.log(e.getMessage(), e);
		}
    	return filePath;
	}
	
    /**
     * Initialize information for the system
     */
    private void initSystem()
	{
	   	Properties configProp = new Properties();	
    	// The same config.properties is rewritten by the init helpers below, so repaired paths are
    	// read back on the next start.
    	try (FileInputStream input = new FileInputStream(getConfigPropertyFile())) {
	    	configProp.load(input);
	    	
	    	// getProperty turns missing and empty values alike into null, and the checks below
	    	// treat null as invalid.
	    	String storageFolder = getProperty(configProp, STORAGE_FOLDER);
			String resultIndexFilePath = getProperty(configProp, RESULTINDEX_FILE_PATH);
			String loggerFilePath = getProperty(configProp, LOGGER_FILE_PATH);
	    	
	    	// A bad folder or result index file rebuilds all three paths in this order, because
	    	// the two file helpers build their paths from the folder that initStorageFolder
	    	// returns.
	    	if(!isValidStorageFolder(storageFolder)) {
	    		storageFolder = initStorageFolder(configProp);
	    		resultIndexFilePath = initResultIndexFile(configProp, storageFolder);
	    		loggerFilePath = initLoggerFile(configProp, storageFolder);    		
	    	} else {
				File storageDirectory = new File(HelperUtilities.decodeString(storageFolder));				
	    		if(!storageDirectory.exists()) {
	    			storageFolder = initStorageFolder(configProp);
		    		resultIndexFilePath = initResultIndexFile(configProp, storageFolder);
		    		loggerFilePath = initLoggerFile(configProp, storageFolder);  			
	    		} else {
	    			// Stored paths are encoded, so each one is decoded before it is checked on
	    			// disk. A missing or empty key counts as a missing file.
	    			File resultIndexFile = resultIndexFilePath == null ? null : new File(HelperUtilities.decodeString(resultIndexFilePath));	
					if (resultIndexFile == null || !resultIndexFile.exists()) {
						storageFolder = initStorageFolder(configProp);
						resultIndexFilePath = initResultIndexFile(configProp, storageFolder);
						loggerFilePath = initLoggerFile(configProp, storageFolder);
					} else {
						File loggerFile = loggerFilePath == null ? null : new File(HelperUtilities.decodeString(
								loggerFilePath));
						// Only the log file is recreated here; the folder and result index path
						// that passed their checks are kept.
						if (loggerFile == null || !loggerFile.exists()) {
							loggerFilePath = initLoggerFile(configProp, storageFolder);
						}
					}
	    		}
	    	}
			// Values stay encoded in config.properties but are decoded here, so the getters return
			// plain paths; an IOException earlier skips these puts.
			fConfigMap.put(RESULTINDEX_FILE_PATH, HelperUtilities.decodeString(resultIndexFilePath));
			fConfigMap.put(STORAGE_FOLDER, HelperUtilities.decodeString(storageFolder));
			fConfigMap.put(LOGGER_FILE_PATH, HelperUtilities.decodeString(loggerFilePath));
		} catch (NumberFormatException | IOException e) {
			LoggerUtilities.log(e.getMessage(), e);
		}
	}
   

    /*
	 * The persisted storage folder is only valid if it matches the state
	 * location of this plugin.
	 */
	private boolean isValidStorageFolder(String storageFolder) {
		// A missing value counts as a mismatch, so the folder is rebuilt.
		if (storageFolder == null) {
			return false;
		}
    	Bundle bundle = Platform.getBundle(BUNDLE_NAME);    	
    	IPath localResultFolder = Platform.getStateLocation(bundle);  	
		String pluginStorage = HelperUtilities.encodeString(localResultFolder.toFile().getAbsolutePath() + File.separator);
		// The compared form is encoded and ends with a separator, exactly as initStorageFolder
		// writes it, so the same path stored without the trailing separator fails the check.
		return pluginStorage.equals(storageFolder);
	}
    
    /**
     * Initialize version information from pom.properties
     */
    private void initVersion() {
        try (FileInputStream input = new FileInputStream(getPomPropertyFilePath())) {
        	Properties properties = new Properties();
			properties.load(input);
			// With no version key in pom.properties this stores null, and getVersion then returns
			// null.
			fConfigMap.put(VERSION, properties.getProperty(VERSION));
		} catch (IOException e) {
			LoggerUtilities.log(e.getMessage(), e);
		}
    }
    
	/** 
	 * Initialize the resultIndex.properties file which is for storing ccResultIndexes */
	private String initResultIndexFile(Properties configProp, String storageFolder) throws IOException {
		// storageFolder already ends with a separator, so the file name is appended directly.
		String resultIndexFilePath = HelperUtilities.decodeString(storageFolder) + 
				"resultIndex.properties";
		// Every index key starts as an empty string, which the repository reads as no records;
		// opening the output stream below replaces any existing file at this path.
		Properties prop = new Properties();
		prop.setProperty("ids", "");
		prop.setProperty("names", "");
		prop.setProperty("status", "");
		prop.setProperty("coverage", "");
		prop.setProperty("level", "");
		prop.setProperty("analyzedDate", "");
		prop.setProperty("additionalInformation", "");		
		prop.setProperty("resultPath", "");
		prop.setProperty("elapsedTime", "");
		prop.setProperty("testIds", "");
		prop.setProperty("tags", "");
		prop.setProperty("buildIds", "");
		prop.setProperty("buildNames", "");
		prop.setProperty("buildTime", "");	
		try (FileOutputStream output = new FileOutputStream(resultIndexFilePath)) {
			prop.store(output, null);
		}
		// configProp is the same object in every helper, so each store writes all keys set so far,
		// not only this one.
		configProp.setProperty(RESULTINDEX_FILE_PATH, HelperUtilities.encodeString(resultIndexFilePath));
		try (FileOutputStream output = new FileOutputStream(getConfigPropertyFile())) {
			configProp.store(output, null);
		}
		return HelperUtilities.encodeString(resultIndexFilePath);
	}

	/** 
	 * Initialize the ccaas.log file */
	private String initLoggerFile(Properties configProp, String storageFolder) throws IOException {
		File loggerFile = new File(HelperUtilities.decodeString(storageFolder) + 
				"ccaas.log");
		// createNewFile leaves an existing file untouched, so an old log keeps its contents when
		// only its stored path was stale.
		loggerFile.createNewFile();
		String loggerFilePath = HelperUtilities.encodeString(loggerFile.getAbsolutePath());
		configProp.setProperty(LOGGER_FILE_PATH, loggerFilePath);
		try (FileOutputStream output = new FileOutputStream(getConfigPropertyFile())) {
			configProp.store(output, null);
		}
		return loggerFilePath;
	}
	
	/**
	 * Initialize the storage folder for ccaas
	 * @param prop: the configuration file
	 * @return the storage folder
	 * @throws IOException
	 */
	private String initStorageFolder(Properties prop) throws IOException {
		Bundle bundle = Platform.getBundle(BUNDLE_NAME);    	
		IPath localResultFolder = Platform.getStateLocation(bundle);
		String storageFolder = HelperUtilities.encodeString(localResultFolder.toFile().getAbsolutePath() + File.separator);
		// The folder is written to config.properties at once; the result index and log helpers add
		// their own keys in later writes.
		prop.setProperty(STORAGE_FOLDER, storageFolder);
		try (FileOutputStream output = new FileOutputStream(getConfigPropertyFile())) {
			prop.store(output, null);
		}
		return storageFolder;
	}
	
	private String getProperty(Properties prop, String propertyName) {
		String property = null;
		if (prop.getProperty(propertyName) != null && !prop.getProperty(propertyName).isEmpty()) {
			property = prop.getProperty(propertyName);
		}
		return property;
	}
    
    /**
     * Obtain the configuration Property file
     * @return: the config.properties file
     */
    protected String getConfigPropertyFile() {
		// initSystem and every init helper call this, so all reads and writes of the configuration
		// go to one path; a subclass can override it to use another file.
		String filePath = null;
    	Bundle bundle = Platform.getBundle(BUNDLE_NAME);
    	URL file = bundle.getEntry(CONFIG_PROPERTIES);	    
		try {
			filePath = FileLocator.toFileURL(file).getPath();
		} catch (IOException e) {
			LoggerUtilities.log(e.getMessage(), e);
		}		
    	return filePath;
    }

	/**
	 * Obtain the pom.properties which is for obtaining version information
	 * @return: the pom properties file path
	 */
	protected String getPomPropertyFilePath() {
		String filePath = null;
    	Bundle bundle = Platform.getBundle(BUNDLE_NAME);
    	URL file = bundle.getEntry(POM_PROPERTIES);	    
		try {
			filePath = FileLocator.toFileURL(file).getPath();
		} catch (IOException e) {
			LoggerUtilities.log(e.getMessage(), e);
		}
    	return filePath;		
	}
}
