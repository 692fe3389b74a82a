/*
 * Configuration contract: an init step plus getters for storage, result-index, example, logger and
 * web-archive paths, version and port.
 */
package com.ibm.commoncomponents.ccaas.core.manager;

public interface IConfigManager {
	void init();
	
	String getStorageFolder();
	
	String getResultIndexFile();

	String getVersion();
	
	String getExampleCodeCoverageFolder();
	
	String getLoggerFile();
	
	int getConfigPort();
	
	String getWebWar();

}
