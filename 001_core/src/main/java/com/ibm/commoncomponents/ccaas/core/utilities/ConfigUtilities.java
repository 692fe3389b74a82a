/*
 * Static access to the settings this core uses: version, storage folder, result index file,
 * example coverage folder, logger file, port, web archive and API docs. Every getter reads from
 * one shared EclipseConfigManager created when the class loads. init forwards to that manager's
 * own initialisation.
 */
package com.ibm.commoncomponents.ccaas.core.utilities;

import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerException;
import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerIllegalStateException;
import com.ibm.commoncomponents.ccaas.core.manager.EclipseConfigManager;
import com.ibm.commoncomponents.ccaas.core.manager.IConfigManager;

public class ConfigUtilities {

	/**
	 * Declared through the interface, but getAPIDocs casts it back, so this field must stay an
	 * EclipseConfigManager or that call fails with a ClassCastException.
	 */
	private static final IConfigManager eclipseConfigManager = new EclipseConfigManager();

	private ConfigUtilities() throws CCaaSInternalServerException {
		// This class is non-instantiable
		throw new CCaaSInternalServerIllegalStateException();
	}

	public static String getVersion() {
		return eclipseConfigManager.getVersion();
	}

	public static String getStorageFolder() {
		return eclipseConfigManager.getStorageFolder();
	}

	public static String getResultIndexFile() {
		return eclipseConfigManager.getResultIndexFile();
	}

	public static void init() {
		eclipseConfigManager.init();
	}

	public static String getExampleCodeCoverageFolder() {
		return eclipseConfigManager.getExampleCodeCoverageFolder();
	}

	public static String getLoggerFile() {
		return eclipseConfigManager.getLoggerFile();
	}

	public static int getConfigPort() {
		return eclipseConfigManager.getConfigPort();
	}

	public static String getWebWar() {
		return eclipseConfigManager.getWebWar();
	}

	/**
	 * The cast is needed because getAPIDocs is reached through EclipseConfigManager, not through
	 * IConfigManager.
	 */
	public static String getAPIDocs() {
		return ((EclipseConfigManager) eclipseConfigManager).getAPIDocs();
	}
}
