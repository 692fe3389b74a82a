/*
 * Builds and starts one embedded Jetty server on localhost that serves the API help pages and a
 * web app under /ccaas, mapping each REST path to its servlet and, for most non-example paths, to
 * a request filter. Callers take the shared instance from getInstance and call startServer; the
 * server and the port are static, so every caller shares them. Starting is skipped while the
 * server already runs or when the configured port is zero. After a successful start the port field
 * is replaced by the connector's real local port, which getPort then reports. Any failure during
 * setup or start is logged and wrapped in CCaaSInternalServerInitException.
 */
package com.ibm.commoncomponents.ccaas.core.server;

import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerException;
import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerInitException;
import com.ibm.commoncomponents.ccaas.core.filter.CCResultFilter;
import com.ibm.commoncomponents.ccaas.core.filter.CCResultIndexFilter;
import com.ibm.commoncomponents.ccaas.core.filter.CORSFilter;
import com.ibm.commoncomponents.ccaas.core.filter.CompareCCResultFilter;
import com.ibm.commoncomponents.ccaas.core.filter.FileDeleterFilter;
import com.ibm.commoncomponents.ccaas.core.filter.FileUploaderFilter;
import com.ibm.commoncomponents.ccaas.core.filter.FilterCCResultFilter;
import com.ibm.commoncomponents.ccaas.core.filter.MergeCCResultFilter;
import com.ibm.commoncomponents.ccaas.core.filter.RenameCCResultIndexFilter;
import com.ibm.commoncomponents.ccaas.core.filter.SourceCodeCoverageFilter;
import com.ibm.commoncomponents.ccaas.core.filter.downloader.CCZIPFileDownloaderFilter;
import com.ibm.commoncomponents.ccaas.core.filter.downloader.MergeCCZIPFileDownloaderFilter;
import com.ibm.commoncomponents.ccaas.core.handlers.AllCCResultIndexServlet;
import com.ibm.commoncomponents.ccaas.core.handlers.CCResultIndexServlet;
import com.ibm.commoncomponents.ccaas.core.handlers.CCResultServlet;
import com.ibm.commoncomponents.ccaas.core.handlers.CompareCCResultServlet;
import com.ibm.commoncomponents.ccaas.core.handlers.FileDeleterServlet;
import com.ibm.commoncomponents.ccaas.core.handlers.FileUploaderServlet;
import com.ibm.commoncomponents.ccaas.core.handlers.FilterCCResultServlet;
import com.ibm.commoncomponents.ccaas.core.handlers.MergeCCResultServlet;
import com.ibm.commoncomponents.ccaas.core.handlers.PingTestServlet;
import com.ibm.commoncomponents.ccaas.core.handlers.RenameCCResultIndexServlet;
import com.ibm.commoncomponents.ccaas.core.handlers.SourceCodeCoverageServlet;
import com.ibm.commoncomponents.ccaas.core.handlers.downloader.CCZIPFileDownloaderServlet;
import com.ibm.commoncomponents.ccaas.core.handlers.downloader.MergeCCZIPFileDownloaderServlet;
import com.ibm.commoncomponents.ccaas.core.handlers.example.ExampleCCResultIndexServlet;
import com.ibm.commoncomponents.ccaas.core.handlers.example.ExampleCCResultServlet;
import com.ibm.commoncomponents.ccaas.core.handlers.example.ExampleCompareCCResultServlet;
import com.ibm.commoncomponents.ccaas.core.handlers.example.ExampleFilterCCResultServlet;
import com.ibm.commoncomponents.ccaas.core.handlers.example.ExampleMergeCCResultServlet;
import com.ibm.commoncomponents.ccaas.core.listener.InitListener;
import com.ibm.commoncomponents.ccaas.core.utilities.ConfigUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.logger.LoggerUtilities;

import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;

public class JettyServerFactory {
	/**
	 * Created eagerly when the class loads, so getInstance needs no synchronisation.
	 */
	private static final JettyServerFactory fInstance = new JettyServerFactory();
	/**
	 * A single Server for the whole process; startServer configures it only while it is not
	 * running.
	 */
	private static final Server JETTY_SERVER = new Server();

	/**
	 * The connector binds to this host name, so the server listens only on the loopback interface.
	 */
	private static final String HOST = "localhost";
	/**
	 * All servlet and filter paths below are relative to this context, for example
	 * /ccaas/result/merge.
	 */
	private static final String BASE_CONTEXT_PATH = "/ccaas";
	private static final String PING_PATH = "/ping";

	/**
	 * The example paths have no filter of their own below; only the CORS filter runs for them.
	 */
	private static final String EXAMPLE_CCRESULTINDEX_PATH = "/example/resultlist";
	private static final String EXAMPLE_CCRESULT_PATH = "/example/result";
	private static final String EXAMPLE_CCRESULT_FILTER_PATH = "/example/result/filter";
	private static final String EXAMPLE_CCRESULT_MERGE_PATH = "/example/result/merge";
	private static final String EXAMPLE_CCRESULT_COMPARE_PATH = "/example/result/compare";

	/**
	 * These are exact-match patterns, so each filter runs only for its own path; the filter on
	 * /result does not run for /result/merge.
	 */
	private static final String CCRESULT_INDEX_PATH = "/resultlist";
	private static final String CCRESULT_INDEX_RENAME_PATH = "/resultlist/rename";
	private static final String CCRESULT_INDEX_ALL_PATH = "/resultlist/all";
	private static final String CCRESULT_PATH = "/result";
	private static final String CCRESULT_MERGE_PATH = "/result/merge";
	private static final String CCRESULT_FILTER_PATH = "/result/filter";
	private static final String CCRESULT_COMPARE_PATH = "/result/compare";
	private static final String FILE_UPLOAD_PATH = "/file/upload";

	private static final String SINGLE_CCZIP_FILE_DOWNLOAD_PATH = "/file/download";
	private static final String MERGE_CCZIP_FILE_DOWNLOAD_PATH = "/file/download/merge";

	private static final String FILE_DELETE_PATH = "/file/delete";
	private static final String FILE_SOURCECODE_PATH = "/file/sourcecode";
	/**
	 * Matches every request in the context, so the CORS filter covers all servlets.
	 */
	private static final String CORSFILTERS = "/*";
	/**
	 * Read from the configuration when the class loads; startServer overwrites it with the port
	 * actually bound.
	 */
	private static int fPort = ConfigUtilities.getConfigPort();

	/**
	 * Gets the Jetty server factory instance
	 */
	public static JettyServerFactory getInstance() {
		return fInstance;
	}

	/**
	 * Start the Jetty server
	 */
	public void startServer() throws CCaaSInternalServerException {

		// The check reads the configured port again rather than fPort, so a configured port of
		// zero keeps the server stopped whatever fPort holds.
		if (!JETTY_SERVER.isRunning() && ConfigUtilities.getConfigPort() != 0) {
			try {
				// Add servlets context
				final WebAppContext servletContextHandler = new WebAppContext();
				servletContextHandler.setWar(ConfigUtilities.getWebWar());

				// Set the home welcome file path
				ResourceHandler resourceHandler = new ResourceHandler();
				// The resource handler serves the API docs folder, and a request for a directory
				// there gets help.html.
				resourceHandler.setWelcomeFiles(new String[] { "help.html" });
				resourceHandler.setResourceBase(ConfigUtilities.getAPIDocs());

				final InitListener initListener = new InitListener();
				// The listener is added before the server starts, so it is in place for the
				// context's start-up.
				servletContextHandler.addEventListener(initListener);
				servletContextHandler.setContextPath(BASE_CONTEXT_PATH);

				// Ping servlet
				servletContextHandler.addServlet(new ServletHolder(new PingTestServlet()), PING_PATH);

				// Example Result Servlets
				servletContextHandler.addServlet(new ServletHolder(new ExampleCCResultIndexServlet()),
						EXAMPLE_CCRESULTINDEX_PATH);
				servletContextHandler.addServlet(new ServletHolder(new ExampleCCResultServlet()),
						EXAMPLE_CCRESULT_PATH);
				servletContextHandler
						.addServlet(new ServletHolder(new ExampleFilterCCResultServlet()), EXAMPLE_CCRESULT_FILTER_PATH);
				servletContextHandler
						.addServlet(new ServletHolder(new ExampleMergeCCResultServlet()), EXAMPLE_CCRESULT_MERGE_PATH);
				servletContextHandler.addServlet(new ServletHolder(new ExampleCompareCCResultServlet()),
						EXAMPLE_CCRESULT_COMPARE_PATH);

				// Result Index and Result Servlets
				servletContextHandler.addServlet(new ServletHolder(new CCResultIndexServlet()), CCRESULT_INDEX_PATH);
				servletContextHandler.addServlet(new ServletHolder(new CCResultServlet()), CCRESULT_PATH);
				servletContextHandler.addServlet(new ServletHolder(new MergeCCResultServlet()), CCRESULT_MERGE_PATH);
				servletContextHandler
						.addServlet(new ServletHolder(new FilterCCResultServlet()), CCRESULT_FILTER_PATH);
				servletContextHandler.addServlet(new ServletHolder(new CompareCCResultServlet()), CCRESULT_COMPARE_PATH);

				// File Uploader/Downloader/Deleter Servlets
				servletContextHandler.addServlet(new ServletHolder(new FileUploaderServlet()), FILE_UPLOAD_PATH);
				servletContextHandler.addServlet(new ServletHolder(new CCZIPFileDownloaderServlet()),
						SINGLE_CCZIP_FILE_DOWNLOAD_PATH);
				servletContextHandler.addServlet(new ServletHolder(new MergeCCZIPFileDownloaderServlet()),
						MERGE_CCZIP_FILE_DOWNLOAD_PATH);
				servletContextHandler.addServlet(new ServletHolder(new FileDeleterServlet()), FILE_DELETE_PATH);

				// Result Index listing/renaming and source code Servlets
				servletContextHandler.addServlet(new ServletHolder(new AllCCResultIndexServlet()), CCRESULT_INDEX_ALL_PATH);
				servletContextHandler.addServlet(new ServletHolder(new RenameCCResultIndexServlet()), CCRESULT_INDEX_RENAME_PATH);
				servletContextHandler
						.addServlet(new ServletHolder(new SourceCodeCoverageServlet()), FILE_SOURCECODE_PATH);

				// Add filters
				servletContextHandler.addFilter(CORSFilter.class, CORSFILTERS, EnumSet.of(DispatcherType.REQUEST));
				servletContextHandler.addFilter(CCResultFilter.class, CCRESULT_PATH, EnumSet.of(DispatcherType.REQUEST));
				servletContextHandler
						.addFilter(CCResultIndexFilter.class, CCRESULT_INDEX_PATH, EnumSet.of(DispatcherType.REQUEST));
				servletContextHandler
						.addFilter(CompareCCResultFilter.class, CCRESULT_COMPARE_PATH,
								EnumSet.of(DispatcherType.REQUEST));
				servletContextHandler
						.addFilter(FileDeleterFilter.class, FILE_DELETE_PATH, EnumSet.of(DispatcherType.REQUEST));
				servletContextHandler
						.addFilter(FileUploaderFilter.class, FILE_UPLOAD_PATH, EnumSet.of(DispatcherType.REQUEST));
				servletContextHandler.addFilter(CCZIPFileDownloaderFilter.class, SINGLE_CCZIP_FILE_DOWNLOAD_PATH,
						EnumSet.of(DispatcherType.REQUEST));
				servletContextHandler.addFilter(MergeCCZIPFileDownloaderFilter.class, MERGE_CCZIP_FILE_DOWNLOAD_PATH,
						EnumSet.of(DispatcherType.REQUEST));
				servletContextHandler.addFilter(FilterCCResultFilter.class, CCRESULT_FILTER_PATH,
						EnumSet.of(DispatcherType.REQUEST));
				servletContextHandler.addFilter(MergeCCResultFilter.class, CCRESULT_MERGE_PATH,
						EnumSet.of(DispatcherType.REQUEST));

				// Result Index renaming and source code Filters
				servletContextHandler.addFilter(RenameCCResultIndexFilter.class, CCRESULT_INDEX_RENAME_PATH,
						EnumSet.of(DispatcherType.REQUEST));
				servletContextHandler.addFilter(SourceCodeCoverageFilter.class, FILE_SOURCECODE_PATH,
						EnumSet.of(DispatcherType.REQUEST));

				// Create server
				HandlerList handlers = new HandlerList();
				// HandlerList offers each request to the resource handler first and passes it to
				// the web app context only if that handler did not handle it.
				handlers.setHandlers(new Handler[] { resourceHandler, servletContextHandler });
				JETTY_SERVER.setHandler(handlers);

				ServerConnector connector = new ServerConnector(JETTY_SERVER);
				connector.setHost(HOST);
				// Set to the configured port, since fPort still holds that value at this point.
				connector.setPort(fPort);
				JETTY_SERVER.setConnectors(new Connector[] { connector });

				Thread currentThread = Thread.currentThread();
				// The caller's context classloader is saved so the finally block can put it back.
				ClassLoader currentClassLoader = currentThread.getContextClassLoader();
				// Start the server with this class's classloader as the context classloader
				try {
					// While Jetty starts, classes looked up through the thread context classloader
					// come from the loader that loaded this factory; the finally block restores
					// the caller's loader even when start throws.
					currentThread.setContextClassLoader(getClass().getClassLoader());

					JETTY_SERVER.start();
				} catch (Exception e) {
					LoggerUtilities.log(e.getMessage(), e);
					// The rethrow reaches the outer catch, which logs the same exception again and
					// wraps it.
					throw e;
				} finally {
					currentThread.setContextClassLoader(currentClassLoader);
				}

				// Records the port the connector really bound, so getPort reports that after a
				// successful start.
				fPort = ((ServerConnector) JETTY_SERVER.getConnectors()[0]).getLocalPort();
			} catch (Exception e) {
				LoggerUtilities.log(e.getMessage(), e);
				// Any setup or start failure reaches callers as CCaaSInternalServerInitException
				// with the original exception as cause.
				throw new CCaaSInternalServerInitException(e);
			}
		}
	}

	/**
	 * Gets the port number
	 */
	public int getPort() {
		// Before a successful startServer this is the configured port, not necessarily one that is
		// in use.
		return fPort;
	}

	/**
	 * Gets the host
	 */
	public String getHost() {
		return HOST;
	}
}
