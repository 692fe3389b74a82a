/*
 * Tests sign-in in two setups, each on its own Jetty server over fresh temporary folders, stopped
 * in a finally block. In the first, the war runs without container security and every HttpClient
 * talks to SignInServer's port, which is started with the war's URL and one accepted user and
 * password. In the second, a Jetty BASIC-auth realm guards the whole context, and results are
 * checked to be stored and listed per user.
 */
package com.ibm.commoncomponents.ccaas.core;

import static com.ibm.commoncomponents.ccaas.core.WebApplicationIT.example;
import static com.ibm.commoncomponents.ccaas.core.WebApplicationIT.port;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.commoncomponents.ccaas.core.http.request.HttpClient;
import com.ibm.commoncomponents.ccaas.core.json.CCResultEntrySerializable;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jetty.security.ConstraintMapping;
import org.eclipse.jetty.security.ConstraintSecurityHandler;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.util.security.Constraint;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import signin.SignInServer;

/**
 * The client's sign-in (401, login, token, repeat) through the sign-in stand-in, and per-user
 * results when the container authenticates.
 */
public class AuthenticationIT {

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Aims a new client at localhost with the given credentials; a null password stays null
	 * instead of calling toCharArray, so a client can be built with no credentials at all.
	 */
	static HttpClient client(String port, String user, String password) {
		HttpClient client = new HttpClient("localhost", port);
		client.configureAuthentication(user, password == null ? null : password.toCharArray());
		return client;
	}

	/**
	 * Keeps only the ids, in the order returned, so comparing with List.of also checks the order.
	 */
	static List<String> ids(HttpClient client) throws Exception {
		return client.getResults().stream().map(CCResultEntrySerializable::getId).collect(Collectors.toList());
	}

	@Test
	public void signInThroughTheStandIn() throws Exception {
		Path results = tmp.newFolder("results").toPath();
		// Only run1 is seeded, so the first listing must be exactly its id.
		Files.copy(example("Calculator_run1").toPath(), results.resolve("Calculator_run1.cczip"));
		Server server = WebApplicationIT.start(results, tmp.newFolder("work").toPath(), null);
		HttpServer signIn = SignInServer.start(0, "http://localhost:" + port(server), "ann:secret");
		String port = String.valueOf(signIn.getAddress().getPort());
		try {
			// Each call builds a new client, so no sign-in state carries over from one call to the
			// next.
			assertEquals(List.of(WebApplicationIT.RUN1), ids(client(port, "ann", "secret")));
			File run2 = example("Calculator_run2");
			// The id comes from the file's content, not from the upload name.
			assertEquals(WebApplicationIT.RUN2, client(port, "ann", "secret").uploadResult(run2, false, false, "run2.cczip").getId());
			File download = client(port, "ann", "secret").downloadResult(WebApplicationIT.RUN2, tmp.newFile().getPath());
			assertArrayEquals(Files.readAllBytes(run2.toPath()), Files.readAllBytes(download.toPath()));
			// A wrong password must fail with a ConnectException carrying 401, which status turns
			// into its code.
			assertEquals(401, WebApplicationIT.status(() -> client(port, "ann", "wrong").getResults()));
		} finally {
			signIn.stop(0);
			server.stop();
		}
	}

	@Test
	public void perUserResultsUnderContainerAuthentication() throws Exception {
		Path results = tmp.newFolder("results").toPath();
		WebAppContext webApp = WebApplicationIT.webApp(results, tmp.newFolder("work").toPath());
		File realm = tmp.newFile("realm.properties");
		// Realm lines read user: password,role; both users get the role the constraint below
		// requires.
		Files.write(realm.toPath(), "ann: ann-pw,user\nbob: bob-pw,user\n".getBytes(UTF_8));
		Constraint constraint = new Constraint(Constraint.__BASIC_AUTH, "user");
		constraint.setAuthenticate(true);
		ConstraintMapping mapping = new ConstraintMapping();
		mapping.setPathSpec("/*");
		mapping.setConstraint(constraint);
		ConstraintSecurityHandler security = new ConstraintSecurityHandler();
		security.setLoginService(new HashLoginService("ccaas", realm.getPath()));
		security.setAuthenticator(new BasicAuthenticator());
		security.addConstraintMapping(mapping);
		// The handler is set before the start call below.
		webApp.setSecurityHandler(security);
		Server server = WebApplicationIT.start(webApp);
		try {
			HttpClient ann = client(port(server), "ann", "ann-pw");
			HttpClient bob = client(port(server), "bob", "bob-pw");
			ann.uploadResult(example("Calculator_run1"), false, false, "run1.cczip");
			// The upload lands in a subfolder named after the authenticated user.
			assertTrue(Files.exists(results.resolve("ann").resolve("run1.cczip")));
			// an uploaded entry starts shared and is kept in memory only; the user's folder lists it after an update
			assertEquals(List.of(), ids(ann));
			ann.update(true);
			assertEquals(List.of(WebApplicationIT.RUN1), ids(ann));
			// The second user sees none of the first user's results.
			assertEquals(List.of(), ids(bob));
			// With no credentials, the container refuses with 401.
			assertEquals(401, WebApplicationIT.status(() -> client(port(server), null, null).getResults()));
		} finally {
			server.stop();
		}
	}
}
