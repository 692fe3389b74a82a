package com.ibm.commoncomponents.ccaas.core.listener;

import com.ibm.commoncomponents.ccaas.core.utilities.CCResultIndexUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.ConfigUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.ExampleCCResultIndexUtilities;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Application life cycle listener. When the web application starts, the
 * contextInitialized method runs the initialization tasks. Nothing is done
 * when the web application is shut down.
 *
 */
public class InitListener implements ServletContextListener {

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
        // Do nothing since we don't have need to tear anything down.		
	}

	/**
	 * ConfigUtilities.init() must run first, because both result index maps load from the file
	 * path that the configuration supplies.
	 */
	@Override
	public void contextInitialized(ServletContextEvent sce) {
		// initialize ConfigUtilities
		ConfigUtilities.init();
		
        // initialize the example result index map
        ExampleCCResultIndexUtilities.initCCResultIndexMap(); 
        
        // initialize the result index map
        CCResultIndexUtilities.initCCResultIndexMap();        		
	}

}
