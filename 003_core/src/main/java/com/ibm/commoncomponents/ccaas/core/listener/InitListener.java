/*
 * Reads the properties resource named by the "initPropertyFile" context init parameter when the
 * web application starts. It hands those properties and the context to a new
 * WebServerConfigManager. Only after that succeeds does it publish the manager through
 * ConfigUtilities and trigger logging setup. A failure to read the file or to initialise the
 * manager is logged to the context and ends startup work, so no manager is published.
 */
package com.ibm.commoncomponents.ccaas.core.listener;

import com.ibm.commoncomponents.ccaas.core.manager.IConfigManager;
import com.ibm.commoncomponents.ccaas.core.manager.WebServerConfigManager;
import com.ibm.commoncomponents.ccaas.core.servlets.ServletUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.ConfigUtilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class InitListener implements ServletContextListener {
	@Override
	public void contextInitialized(ServletContextEvent sce) {
		ServletContext context = sce.getServletContext();
		String initPropertyFile = context.getInitParameter("initPropertyFile");
		context.log("Loading from file : " + initPropertyFile);
		Properties initProperties = new Properties();
		try (InputStream is = context.getResourceAsStream(initPropertyFile);) {
			// getResourceAsStream signals a missing resource with null, so the null is turned into
			// an exception to reach the same log-and-return path.
			if (is == null) {
				throw new FileNotFoundException(initPropertyFile);
			}
			initProperties.load(is);
		} catch (IOException e) {
			context.log(e.getMessage(), e);
			return;
		}
		IConfigManager configManager = new WebServerConfigManager();
		try {
			configManager.init(context, initProperties);
		} catch (Exception e) {
			context.log(e.getMessage(), e);
			e.printStackTrace();
			return;
		}
		ConfigUtilities.setConfigManager(configManager);
		// Trigger to actually init logging
		ServletUtilities.isLogging();
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
	}
}
