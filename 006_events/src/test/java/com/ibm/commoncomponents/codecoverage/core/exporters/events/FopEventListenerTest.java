/*
 * Tests that FopEventListener prints an event's message to standard output only for ERROR and
 * FATAL severity, unless the "trace" system property turns on WARN and INFO as well. Each check
 * captures the output through printed, and clearTrace resets the property after every test.
 */
package com.ibm.commoncomponents.codecoverage.core.exporters.events;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.fop.events.Event;
import org.apache.fop.events.model.EventSeverity;
import org.junit.After;
import org.junit.Test;

public class FopEventListenerTest {

	private static final String GROUP = "com.ibm.commoncomponents.codecoverage.core.exporters.events.ReportEvents";

	@After
	public void clearTrace() {
		// Without this, a "trace" value set by one test would change what the next test sees
		// printed.
		System.clearProperty("trace");
	}

	private static String printed(EventSeverity severity) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			new FopEventListener().processEvent(new Event(new Object(), GROUP + ".pageRendered", severity,
					Event.paramsBuilder().param("page", 3).build()));
		} finally {
			// Restored in finally so that a failing listener call cannot leave System.out
			// redirected.
			System.setOut(out);
		}
		// Trimming drops the line terminator, so callers compare just the message text.
		return buffer.toString().trim();
	}

	@Test
	public void printsOnlyErrorsOutsideEclipse() {
		assertEquals("Page 3 rendered", printed(EventSeverity.ERROR));
		assertEquals("Page 3 rendered", printed(EventSeverity.FATAL));
		assertEquals("", printed(EventSeverity.WARN));
		assertEquals("", printed(EventSeverity.INFO));
	}

	@Test
	public void traceAlsoPrintsWarningsAndInfo() {
		System.setProperty("trace", "TRUE");
		assertEquals("Page 3 rendered", printed(EventSeverity.WARN));
		assertEquals("Page 3 rendered", printed(EventSeverity.INFO));
		// "yes" does not count as true, so INFO is silent again: the property must read as true,
		// not merely be set.
		System.setProperty("trace", "yes");
		assertEquals("", printed(EventSeverity.INFO));
	}
}
