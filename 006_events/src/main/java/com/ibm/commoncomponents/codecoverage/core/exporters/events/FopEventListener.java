/*
 * Sends Apache FOP events to the Eclipse log of the exporters bundle, or to standard output when
 * no Eclipse log is available. The static initializer looks up the shared log once at class load,
 * and processEvent formats each event and maps its severity.
 */
package com.ibm.commoncomponents.codecoverage.core.exporters.events;

import org.apache.fop.events.Event;
import org.apache.fop.events.EventFormatter;
import org.apache.fop.events.EventListener;
import org.apache.fop.events.model.EventSeverity;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class FopEventListener implements EventListener {

	/**
	 * Stays null outside Eclipse because any Throwable from the lookup is swallowed, and
	 * processEvent branches on that.
	 */
	private static ILog fLog;
	public static final String PLUGIN_ID = "com.ibm.commoncomponents.codecoverage.core.exporters";

	static {
		try {
			fLog = Platform.getLog(Platform.getBundle(PLUGIN_ID));
		} catch (Throwable t) {
			// don't have access to Eclipse
		}

	}

	public void processEvent(Event event) {
		String msg = EventFormatter.format(event);
		EventSeverity severity = event.getSeverity();

		if (fLog == null) {

			// not running within Eclipse so check for any debugging enabled
			String traceString = System.getProperty("trace");
			// Outside Eclipse only FATAL and ERROR events print unless the trace property parses
			// as true (case-insensitive), e.g. -Dtrace=true prints every event.
			boolean trace = (traceString != null)
					&& Boolean.parseBoolean(traceString);

			if (severity == EventSeverity.FATAL
					|| severity == EventSeverity.ERROR || trace) {
				System.out.println(msg);
			}

		} else {

			if (severity == EventSeverity.INFO) {
				fLog.log(new Status(IStatus.INFO, PLUGIN_ID, msg));
			} else if (severity == EventSeverity.WARN) {
				fLog.log(new Status(IStatus.WARNING, PLUGIN_ID, msg));
			} else if (severity == EventSeverity.ERROR) {
				fLog.log(new Status(IStatus.ERROR, PLUGIN_ID, msg));
			} else if (severity == EventSeverity.FATAL) {
				// IStatus has no fatal level, so FATAL is logged as ERROR, and any unknown
				// severity falls back to INFO.
				fLog.log(new Status(IStatus.ERROR, PLUGIN_ID, msg));
			} else {
				fLog.log(new Status(IStatus.INFO, PLUGIN_ID, msg));
			}
		}
	}
}
