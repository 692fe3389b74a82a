package com.ibm.commoncomponents.ccaas.core.activator;

import com.ibm.commoncomponents.ccaas.core.server.JettyServerFactory;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Starts the Jetty server when the bundle starts.
 */
public class Activator implements BundleActivator {

	@Override
	public void start(BundleContext context) throws Exception {
		JettyServerFactory.getInstance().startServer();
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// The server runs until the host stops.
	}
}
