/*
 * Starts one Jetty server for the whole class on a results folder seeded with the two example
 * results, and keeps it, its folder and a client in static fields that every test shares. Tests
 * add results of their own under distinct uuids made by cczip, so values other tests can change,
 * such as the list size, are read relative to a first reading. The static helpers that start
 * servers, find ports and send raw requests are reused by the other integration tests.
 */
package com.ibm.commoncomponents.ccaas.core;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ibm.commoncomponents.ccaas.core.http.request.HttpClient;
import com.ibm.commoncomponents.ccaas.core.json.CCResultEntrySerializable;
import com.ibm.commoncomponents.ccaas.core.json.CCResultSerializable;
import com.ibm.commoncomponents.ccaas.core.json.MergeResultSerializable;
import com.ibm.commoncomponents.ccaas.core.json.compare.CCCompareFileSerializable;
import com.ibm.commoncomponents.ccaas.core.json.compare.CCCompareResultSerializable;
import com.ibm.commoncomponents.ccaas.core.manager.ICCSLicenseCheck;
import com.ibm.commoncomponents.cchttp.internal.core.request.exception.ConnectException;
import com.ibm.debug.pdt.codecoverage.core.results.CCResultsFactory;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the exploded war in an embedded Jetty under /ccaas and drives every job through the war's
 * own HttpClient; plain HTTP only where the client has no call. The results folder starts with the
 * two example results.
 */
public class WebApplicationIT {

	/**
	 * Ids held in the content of the two seeded examples; lookups are keyed by these, not by file
	 * name.
	 */
	static final String RUN1 = "6f1c2a10-0b7e-4d0c-9a53-1c2d3e4f5a01";
	static final String RUN2 = "6f1c2a10-0b7e-4d0c-9a53-1c2d3e4f5a02";

	/**
	 * One folder for the whole class, deleted after the last test; it holds the results and
	 * working folders and the files that cczip and download write.
	 */
	@ClassRule
	public static final TemporaryFolder tmp = new TemporaryFolder();
	static Path results;
	static Server server;
	static HttpClient client;

	@BeforeClass
	public static void startJetty() throws Exception {
		// Copied under their example names, which the listing shows without the .cczip extension.
		results = tmp.newFolder("results").toPath();
		for (String run : new String[] { "Calculator_run1", "Calculator_run2" }) {
			Files.copy(example(run).toPath(), results.resolve(run + ".cczip"));
		}
		// No licence class is given, so ping reports licenseOk as false.
		server = start(results, tmp.newFolder("work").toPath(), null);
		client = new HttpClient("localhost", port(server));
	}

	/** @return the example result zipped for the tests from 001's folder of that name */
	static File example(String run) throws Exception {
		// The resource must sit on the test classpath as a plain file, since its URI is turned
		// into a Path.
		return Paths.get(WebApplicationIT.class.getResource("/" + run + ".cczip").toURI()).toFile();
	}

	static String port(Server server) {
		// The first connector is the one the Server constructor made; its local port is the one
		// actually bound for port 0.
		return String.valueOf(((ServerConnector) server.getConnectors()[0]).getLocalPort());
	}

	@AfterClass
	public static void stopJetty() throws Exception {
		server.stop();
	}

	/**
	 * Starts the war's folder under /ccaas on a free port. A licence class, when given, is named by
	 * the context parameter and sees the war's own ICCSLicenseCheck.
	 */
	static Server start(Path resultsDir, Path workingDir, Class<? extends ICCSLicenseCheck> licence) throws Exception {
		WebAppContext webApp = webApp(resultsDir, workingDir);
		if (licence != null) {
			// The war reads the licence class name from this context parameter.
			webApp.setInitParameter(ICCSLicenseCheck.LICENSE_CHECK_CLASS_NAME_PROPERTY, licence.getName());
			// Listing the interface as a system class makes the web app load it from the server's
			// class loader, the one the test's licence class implements, so both sides share one
			// type.
			webApp.getSystemClasspathPattern().add(ICCSLicenseCheck.class.getName());
		}
		return start(webApp);
	}

	static WebAppContext webApp(Path resultsDir, Path workingDir) {
		// The war's folder comes from the webapp.dir system property; /ccaas is the prefix that
		// http adds to every path.
		WebAppContext webApp = new WebAppContext(System.getProperty("webapp.dir"), "/ccaas");
		webApp.setInitParameter("results.dir", resultsDir.toString());
		webApp.setInitParameter("working.dir", workingDir.toString());
		return webApp;
	}

	static Server start(WebAppContext webApp) throws Exception {
		// Port 0 lets the system pick a free port on localhost.
		Server jetty = new Server(new InetSocketAddress("localhost", 0));
		jetty.setHandler(webApp);
		jetty.start();
		return jetty;
	}

	/**
	 * Holds the status and raw body; text decodes the body as UTF-8, and json expects a JSON
	 * object.
	 */
	record Reply(int code, byte[] body) {
		String text() {
			return new String(body, UTF_8);
		}

		JsonObject json() {
			return JsonParser.parseString(text()).getAsJsonObject();
		}
	}

	static Reply http(HttpClient to, String method, String path, String body) throws IOException {
		// Uses the client's port, so raw requests reach the same server as the client's calls.
		HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:" + to.getPort() + "/ccaas" + path).openConnection();
		con.setRequestMethod(method);
		// Output is turned on only when there is a body, so GET and DELETE send none.
		if (body != null) {
			con.setDoOutput(true);
			con.getOutputStream().write(body.getBytes(UTF_8));
		}
		// getInputStream throws for statuses of 400 and above, so the error stream is read
		// instead; it can be null when the reply has no body, giving an empty array.
		InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
		return new Reply(con.getResponseCode(), in == null ? new byte[0] : in.readAllBytes());
	}

	static Reply get(String path) throws IOException {
		return http(client, "GET", path, null);
	}

	/** @return the status a client call fails with, 200 when it succeeds */
	static int status(Callable<?> call) throws Exception {
		// Only a ConnectException is turned into its status; any other failure fails the test.
		try {
			call.call();
			return 200;
		} catch (ConnectException e) {
			return e.getResponseCode();
		}
	}

	static JsonObject reply() {
		// Parses the reply data of the client's latest call, so it must come right after the call
		// it checks.
		return JsonParser.parseString(client.getReplyData()).getAsJsonObject();
	}

	/** @return a result file of that uuid: one file src/A.java, 1 of its 4 lines hit */
	static File cczip(String uuid) throws IOException {
		// Written into the class folder, so calling again with the same uuid overwrites the file.
		File file = new File(tmp.getRoot(), uuid + ".cczip");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			zip.putNextEntry(new ZipEntry("result.json"));
			// One module with one file of 4 executable lines, 1 of them hit, so the result covers
			// 1/4 = 25%, as the upload test checks.
			zip.write(("{\"uuid\":\"" + uuid + "\",\"modules\":[{\"name\":\"m\",\"files\":[{\"name\":\"src/A.java\","
					+ "\"executable\":[1,2,3,4],\"hit\":[1]}]}]}").getBytes(UTF_8));
		}
		return file;
	}

	static byte[] download(String format, boolean includeSource) throws IOException {
		// Every download reuses this one file, overwriting the previous one.
		File file = new File(tmp.getRoot(), "download");
		return Files.readAllBytes(client.downloadResult(RUN1, format, includeSource, file.getPath()).toPath());
	}

	static Set<String> entries(byte[] zip) throws IOException {
		Set<String> names = new HashSet<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				names.add(entry.getName());
			}
		}
		return names;
	}

	/** @return the named items of the array, by name */
	static Map<String, JsonObject> byName(JsonArray items) {
		Map<String, JsonObject> map = new HashMap<>();
		for (JsonElement item : items) {
			// Each item must have a name; when two share one, the later item wins.
			map.put(item.getAsJsonObject().get("name").getAsString(), item.getAsJsonObject());
		}
		return map;
	}

	static Reply merge(String name, String... ids) throws IOException {
		// Sent raw so that failed merges can be checked by their status.
		return http(client, "POST", "/results/merge", new MergeResultSerializable(ids, name, false).toJson());
	}

	@Test
	public void ping() throws Exception {
		client.ping();
		JsonObject ping = reply();
		assertEquals("1.0.0", ping.get("ccaasversion").getAsString());
		assertEquals(results.toString(), ping.get("resultsDir").getAsString());
		assertFalse(ping.get("licenseOk").getAsBoolean());
	}

	@Test
	public void upload() throws Exception {
		File file = cczip("up");
		CCResultEntrySerializable entry = client.uploadResult(file, false, false, "upload.cczip");
		// The id comes from the uuid inside the file, and the name from the upload name without
		// .cczip.
		assertEquals("up", entry.getId());
		assertEquals("upload", entry.getName());
		assertEquals(25, entry.getCoverage());
		assertTrue(Files.exists(results.resolve("upload.cczip")));
		// An empty name, a name without .cczip and a name inside a folder are each refused with
		// 400.
		assertEquals(400, status(() -> client.uploadResult(file, false, false, "")));
		assertEquals(400, status(() -> client.uploadResult(file, false, false, "upload.zip")));
		assertEquals(400, status(() -> client.uploadResult(file, false, false, "dir/upload.cczip")));
		// The same name again is a conflict while the third argument is false; with it true, the
		// next call gets the suffix _1.
		assertEquals(409, status(() -> client.uploadResult(file, false, false, "upload.cczip")));
		assertEquals("upload_1.cczip", client.uploadResult(file, false, true, "upload.cczip").getFileName());
		assertTrue(Files.exists(results.resolve("upload_1.cczip")));
		File bad = tmp.newFile("bad.cczip");
		Files.write(bad.toPath(), "not a result".getBytes(UTF_8));
		assertEquals(415, status(() -> client.uploadResult(bad, false, false, "bad.cczip")));
	}

	@Test
	public void listResults() throws Exception {
		Map<String, CCResultEntrySerializable> list = new HashMap<>();
		client.getResults().forEach(e -> list.put(e.getId(), e));
		assertEquals("Calculator_run1", list.get(RUN1).getName());
		// Run1 has 5 of its 10 lines covered, as the file totals below show, giving 50.
		assertEquals(50, list.get(RUN1).getCoverage());
		assertEquals(73, list.get(RUN2).getCoverage());
	}

	@Test
	public void getResult() throws Exception {
		CCResultEntrySerializable run2 = client.getResult(RUN2);
		assertEquals("Calculator_run2", run2.getName());
		assertEquals("LINE", run2.getLevel());
		assertEquals(Set.of("testAdd", "testMultiply", "testTitle"), run2.getTestIds());
		// An unknown id answers 400, not 404.
		assertEquals(400, status(() -> client.getResult("unknown")));
	}

	@Test
	public void renameResult() throws Exception {
		client.uploadResult(cczip("ren"), false, false, "ren.cczip");
		// Renaming keeps the id ren and renames the file on disk as well.
		assertEquals("renamed", client.modifyResult("ren", Map.of("name", "renamed")).getName());
		assertTrue(Files.exists(results.resolve("renamed.cczip")));
		assertFalse(Files.exists(results.resolve("ren.cczip")));
		assertEquals("renamed", client.getResult("ren").getName());
		assertEquals(400, status(() -> client.modifyResult("ren", Map.of("name", "a/b"))));
	}

	@Test
	public void deleteResult() throws Exception {
		client.uploadResult(cczip("del"), false, false, "del.cczip");
		client.deleteResult("del");
		assertFalse(Files.exists(results.resolve("del.cczip")));
		// After the delete, both reading and deleting the id again answer 400.
		assertEquals(400, status(() -> client.getResult("del")));
		assertEquals(400, status(() -> client.deleteResult("del")));
	}

	@Test
	public void filesAndModules() throws Exception {
		client.getResultFiles(RUN1);
		JsonObject files = reply();
		assertEquals(10, files.get("totalLines").getAsInt());
		assertEquals(5, files.get("totalCoveredLines").getAsInt());
		assertEquals(Set.of("Calculator.java", "Util.java", "Legacy.java"), byName(files.getAsJsonArray("results")).keySet());
		CCResultSerializable modules = client.getResultModules(RUN1);
		assertEquals("demo", modules.getResults()[0].getName());
		assertEquals(3, modules.getResults()[0].getChildren().length);
		// Built with defaults alone, the file view leaves no file out.
		ICCResult run1 = CCResultsFactory.getInstance().createResult(results.resolve("Calculator_run1.cczip").toString());
		assertEquals(3, new CCResultSerializable(run1).getResults().length);

		String query = "/results/files/" + RUN1 + "?";
		// With a root and details, each file carries its qualified name under the root and its
		// executable line numbers.
		JsonObject calculator = byName(get(query + "root=src&details=true").json().getAsJsonArray("results")).get("Calculator.java");
		assertEquals("src/demo/Calculator.java", calculator.get("qualifiedName").getAsString());
		assertEquals("[3,6,10,14,15,17]", calculator.get("executableLineNums").toString());
		// A root that matches nothing, with non-root sources excluded, leaves no file.
		assertEquals(0, get(query + "root=elsewhere&excludeNonRootSource=true").json().getAsJsonArray("results").size());
		assertEquals(Set.of("Util.java"), byName(get(query + "filter=U.*").json().getAsJsonArray("results")).keySet());
		assertEquals(Set.of("Calculator.java"), byName(get(query + "testId=testDivide").json().getAsJsonArray("results")).keySet());
		client.uploadResult(cczip("clean"), false, false, "clean.cczip");
		// cleanName drops the leading folder, so src/A.java from cczip is listed as A.java.
		assertEquals(Set.of("A.java"), byName(get("/results/files/clean?cleanName=true").json().getAsJsonArray("results")).keySet());
		assertEquals(400, get(query + "details=maybe").code());
	}

	@Test
	public void sourceOfOneFile() throws Exception {
		client.getResultFiles(RUN1);
		// The source route takes the file's fileUUID from the file listing, not its name.
		String calculator = byName(reply().getAsJsonArray("results")).get("Calculator.java").get("fileUUID").getAsString();
		JsonObject source = get("/results/source/" + RUN1 + "?fileId=" + calculator).json();
		assertEquals(19, source.getAsJsonArray("source").size());
		assertEquals("public class Calculator {", source.getAsJsonArray("source").get(2).getAsString());
		// 4 of the 6 executable lines listed above are hit, the 67% that the compare details give
		// as the previous percent.
		assertEquals("[3,6,14,17]", source.get("hitLines").toString());
		assertEquals(400, get("/results/source/" + RUN1 + "?fileId=unknown").code());
	}

	@Test
	public void download() throws Exception {
		File whole = client.downloadResult(RUN1, new File(tmp.getRoot(), "whole").getPath());
		// With no format, the download is the stored file unchanged.
		assertArrayEquals(Files.readAllBytes(results.resolve("Calculator_run1.cczip")), Files.readAllBytes(whole.toPath()));
		assertEquals(Set.of("result.json"), entries(download("cczip", false)));
		// The client's download call has no root parameter, so this request is raw; with a root,
		// the zip gains a root log entry.
		assertTrue(entries(get("/results/download/" + RUN1 + "?root=src").body()).contains("log/rootLog.txt"));
		assertTrue(entries(download("SonarQube", true)).contains("sonar-coverage.xml"));
		assertTrue(entries(download("Cobertura", true)).contains("coverage.xml"));
		assertTrue(new String(download("Cobertura", false), UTF_8).contains("<coverage"));
		assertEquals("%PDF", new String(download("pdf", true), 0, 4, UTF_8));
		assertEquals(400, status(() -> download("doc", true)));
	}

	@Test
	public void updateAndForcedUpdate() throws Exception {
		// Read first because other tests add results to the shared folder.
		int size = client.getResults().size();
		// Copied straight into the folder, the file is not listed until an update.
		Files.copy(cczip("upd").toPath(), results.resolve("upd.cczip"));
		assertEquals(size + 1, client.update().getSize());
		assertEquals("upd", client.getResult("upd").getName());
		Files.copy(cczip("forced").toPath(), results.resolve("forced.cczip"));
		assertEquals(size + 2, client.update(true).getSize());
		assertEquals("forced", client.getResult("forced").getName());
	}

	@Test
	public void mergeResults() throws Exception {
		JsonObject merged = merge("merged", RUN1, RUN2).json();
		assertEquals("merged", merged.get("name").getAsString());
		// 9 of the 15 merged lines are covered, which gives 60.
		assertEquals(60, merged.get("coverage").getAsInt());
		client.getResultFiles(merged.get("id").getAsString());
		JsonObject files = reply();
		assertEquals(15, files.get("totalLines").getAsInt());
		assertEquals(9, files.get("totalCoveredLines").getAsInt());
		// One id alone is refused with 400, an unknown id with 404, and a name already taken by
		// the merge above with 409.
		assertEquals(400, merge("merged2", RUN1).code());
		assertEquals(404, merge("merged2", RUN1, "unknown").code());
		assertEquals(409, merge("merged", RUN1, RUN2).code());
	}

	@Test
	public void compareResults() throws Exception {
		// Run2 is the current result and run1 the previous one, so a file found only in run1
		// counts as DELETED and one found only in run2 as ADDED.
		CCCompareResultSerializable compare = client.compareResults(RUN2, RUN1);
		Map<String, CCCompareFileSerializable> files = new HashMap<>();
		compare.getFiles().forEach(f -> files.put(f.name, f));
		assertEquals(4, compare.getNumFiles());
		assertEquals("CHANGED", files.get("Calculator.java").type.name());
		assertEquals("UNCHANGED", files.get("Util.java").type.name());
		assertEquals("DELETED", files.get("Legacy.java").type.name());
		assertEquals("ADDED", files.get("Report.java").type.name());
		// counts by ADDED, DELETED, CHANGED, UNCHANGED
		assertArrayEquals(new int[] { 1, 0, 1, 5 }, files.get("Calculator.java").numExecuted);
		assertArrayEquals(new int[] { 1, 0, 0, 5 }, files.get("Calculator.java").numHit);
		assertArrayEquals(new int[] { 0, 0, 0, 4 }, files.get("Calculator.java").numPrevHit);
		// The deleted file's 2 executable lines all count as DELETED.
		assertArrayEquals(new int[] { 0, 2, 0, 0 }, files.get("Legacy.java").numExecuted);
		assertArrayEquals(new int[] { 1, 0, 0, 0 }, files.get("Report.java").numHit);
	}

	/** @return the key's value of every line of the content, joined by spaces */
	static String column(String content, String key) {
		StringBuilder values = new StringBuilder();
		for (JsonElement line : JsonParser.parseString(content).getAsJsonObject().getAsJsonArray("lines")) {
			values.append(values.length() == 0 ? "" : " ").append(line.getAsJsonObject().get(key).getAsString());
		}
		return values.toString();
	}

	@Test
	public void compareFileDetailsAndContent() throws Exception {
		CCCompareResultSerializable compare = client.compareResults(RUN2, RUN1);
		CCCompareFileSerializable calculator = compare.getFiles().stream().filter(f -> f.name.equals("Calculator.java")).findFirst().get();
		String file = "/results/compare/file/" + compare.id + "?fileId=" + calculator.id + "&action=";
		JsonObject details = get(file + "details").json();
		// 6 hit of 7 executable lines rounds to 86, and 4 of 6 before rounds to 67.
		assertEquals(86, details.get("curFilePercent").getAsInt());
		assertEquals(67, details.get("prevFilePercent").getAsInt());
		String content = client.getCompareResultFileContent(compare.id, calculator.id);
		// diff pairs the lines that are not executable, the stand-in the executable ones
		assertEquals("1 2 3 4 5 6 7 8 9 10 11 12 0 0 0 0 13 14 15 16 17 18 19", column(content, "prevNo"));
		// The regex keeps the first letter of each type, so UNCHANGED becomes U.
		assertEquals("U U U U U U U U U U U U A A A A U U C U U U U", column(content, "type").replaceAll("(\\w)\\w+", "$1"));
		assertEquals(4, JsonParser.parseString(content).getAsJsonObject().getAsJsonArray("children").size());
		String multiply = client.getCompareResultFileContent(compare.id, calculator.id, calculator.children.get(2).id, 0);
		assertEquals("13 14 15", column(multiply, "currNo"));
		assertEquals("false true false", column(multiply, "currHit"));
		assertEquals(400, get(file + "bogus").code());

		// Swapping the order makes Report.java the previous side, so its hits now show under
		// prevHit: 1 of its 8 lines, matching its numHit above.
		CCCompareResultSerializable reverse = client.compareResults(RUN1, RUN2);
		CCCompareFileSerializable report = reverse.getFiles().stream().filter(f -> f.name.equals("Report.java")).findFirst().get();
		assertEquals("false false true false false false false false", column(client.getCompareResultFileContent(reverse.id, report.id), "prevHit"));
	}
}
