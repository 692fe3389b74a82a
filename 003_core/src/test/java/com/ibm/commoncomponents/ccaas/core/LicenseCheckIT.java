/*
 * Starts the war with RefusingLicense named as its licence class and sends each listed route once
 * over raw HTTP, checking status and body. One server serves the whole loop and is stopped in a
 * finally block.
 */
package com.ibm.commoncomponents.ccaas.core;

import static org.junit.Assert.assertEquals;

import com.ibm.commoncomponents.ccaas.core.WebApplicationIT.Reply;
import com.ibm.commoncomponents.ccaas.core.http.request.HttpClient;
import com.ibm.commoncomponents.ccaas.core.manager.ICCSLicenseCheck;

import org.eclipse.jetty.server.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * With a licence class that refuses and blocks, every route answers 403 with the licence's
 * message. Read by plain HTTP, since the client keeps no error body.
 */
public class LicenseCheckIT {

	/**
	 * Shared by the licence class and the assertions, so a matching body shows that the text came
	 * from checkLicense.
	 */
	static final String REFUSED = "No licence in this test";

	/** Exists in the tests only: refuses and blocks. */
	public static class RefusingLicense implements ICCSLicenseCheck {
		@Override
		public String checkLicense() {
			return REFUSED;
		}

		@Override
		public boolean blockEndpoints() {
			// The test relies on this returning true to get a 403 on every route, ping included.
			return true;
		}
	}

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void everyRouteIsRefused() throws Exception {
		Server server = WebApplicationIT.start(tmp.newFolder().toPath(), tmp.newFolder().toPath(), RefusingLicense.class);
		try {
			HttpClient client = new HttpClient("localhost", WebApplicationIT.port(server));
			// The ids x and y name no result, so a 403 rather than a 400 shows the licence check
			// answers before any lookup.
			for (String route : new String[] { "GET /ping", "GET /results", "GET /results/x", "PUT /results/x?name=y",
					"DELETE /results/x", "GET /results/files/x", "GET /results/modules/x", "GET /results/source/x?fileId=y",
					"GET /results/download/x", "POST /results/upload?name=y.cczip", "POST /results/update", "POST /results/merge",
					"GET /results/compare/x?previousid=y", "GET /results/compare/file/x?fileId=y&action=details" }) {
				String[] request = route.split(" ");
				// POST routes get an empty JSON object as body; the rest send none.
				Reply reply = WebApplicationIT.http(client, request[0], request[1], request[0].equals("POST") ? "{}" : null);
				// The route is the assertion message, naming the one that failed.
				assertEquals(route, 403, reply.code());
				assertEquals(route, REFUSED, reply.text());
			}
		} finally {
			server.stop();
		}
	}
}
