/*
 * Tests the plug-in server end to end. A temporary copy of the folder named by the equinox.dir
 * property runs as a separate Java process, and each test sends HTTP requests to it. Most requests
 * go through the shared client; raw connections are used where status codes, error bodies or
 * headers must be checked. The host starts once for the class and is stopped and deleted
 * afterwards, and one test restarts it on a new port. Read-only tests share one upload per
 * example, and a new entry is found as the largest id in the full index list.
 */
package com.ibm.commoncomponents.ccaas.core;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ibm.commoncomponents.cchttp.core.client.HttpClientFactory;
import com.ibm.debug.pdt.codecoverage.core.results.CCResultsFactory;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.lang.ProcessBuilder.Redirect;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests of the plug-in server in its real host: a copy of the assembled Equinox folder runs as a
 * subprocess on a free port, driven through 005's client.
 */
public class PluginServerIT {

	private static final HttpClientFactory CLIENT = HttpClientFactory.getInstance();
	private static final String HOST = "localhost";
	/**
	 * Used with a trailing "_" to find the bundle folder among the plugins, and as the name of the
	 * storage folder.
	 */
	private static final String BUNDLE = "com.ibm.commoncomponents.ccaas.core";
	private static final String RUN1 = "Calculator_run1";
	private static final String RUN2 = "Calculator_run2";
	/** Lines and covered lines of the example results, from their result.json. */
	private static final Map<String, int[]> TOTALS = Map.of(RUN1, new int[] { 10, 5 }, RUN2, new int[] { 11, 8 });
	/** Compared with the other run: its lines and covered lines in the files both runs hold. */
	private static final Map<String, int[]> PREV = Map.of(RUN1, new int[] { 9, 7 }, RUN2, new int[] { 8, 5 });
	/** The file that only this run holds. */
	private static final Map<String, String> NEW = Map.of(RUN1, "Legacy.java", RUN2, "Report.java");
	/** Both runs merged: files matched by qualified name, their lines joined. */
	private static final int[] MERGED = { 15, 9 };

	/**
	 * Maps an example name to the id of its single upload; it is static so it lasts across the
	 * per-test instances JUnit creates.
	 */
	private static final Map<String, Long> shared = new HashMap<>();
	/**
	 * root is the temporary folder deleted after the class, copy is the Equinox copy the host runs
	 * in, and data is its workspace, which holds the storage folder.
	 */
	private static Path root, copy, data;
	private static Process host;
	/**
	 * Changes on every start, so requests read it each time instead of keeping it.
	 */
	private static int port;

	/**
	 * One raw HTTP answer: the status code, the body text (the error body for codes of 400 and up)
	 * and the Access-Control-Allow-Origin header, which is null when absent.
	 */
	private record Answer(int code, String body, String cors) {
	}

	@BeforeClass
	public static void startHost() throws Exception {
		root = Files.createTempDirectory("ccaas-it");
		copy = root.resolve("equinox");
		data = root.resolve("workspace");
		// The assembled folder is copied, so the host and the config rewrite only ever touch the
		// copy.
		Path source = Paths.get(System.getProperty("equinox.dir"));
		try (Stream<Path> paths = Files.walk(source)) {
			// Files.walk yields each folder before its contents and the source itself first; that
			// relativizes to an empty path and creates copy, and copying a folder creates an empty
			// one, so every file finds its parent.
			for (Path path : (Iterable<Path>) paths::iterator) {
				Files.copy(path, copy.resolve(source.relativize(path).toString()));
			}
		}
		// The host gets this folder as java.io.tmpdir, so its temporary files stay inside root and
		// are deleted with it.
		Files.createDirectories(copy.resolve("tmp"));
		start();
	}

	@AfterClass
	public static void stopHost() throws Exception {
		stop();
		try (Stream<Path> paths = Files.walk(root)) {
			// Reverse order puts each path after its contents, so folders are already empty when
			// File.delete reaches them.
			paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	private static void start() throws Exception {
		// Binding port 0 lets the system pick a free port, but the socket closes before the host
		// binds, so another process could take it in between.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Path log = copy.resolve("host.log");
		// Runs the tests' own Java with the OSGi launcher jar; -configuration is relative to the
		// working folder copy, and output is appended to host.log, so a restart adds to the same
		// log.
		host = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Dccaas.port=" + port, "-Djava.io.tmpdir=" + copy.resolve("tmp"), "-jar", plugin("org.eclipse.osgi-").toString(),
				"-configuration", "configuration", "-data", data.toString(), "-consoleLog")
				.directory(copy.toFile()).redirectErrorStream(true).redirectOutput(Redirect.appendTo(log.toFile())).start();
		// Pings every 250 ms for up to 60 s; a failed ping counts as not yet started.
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			try {
				CLIENT.performPingRequest(HOST, port());
				return;
			} catch (IOException e) {
				// A host that died or timed out is stopped before the failure, so no process
				// outlives the run, and the failure carries the whole log.
				if (!host.isAlive() || System.currentTimeMillis() > end) {
					stop();
					throw new AssertionError("The host did not start:\n" + Files.readString(log), e);
				}
				Thread.sleep(250);
			}
		}
	}

	private static void stop() throws InterruptedException {
		// Asks for a normal termination first and kills the process only if it is still running
		// after 30 s.
		host.destroy();
		if (!host.waitFor(30, TimeUnit.SECONDS)) {
			host.destroyForcibly().waitFor();
		}
	}

	@Test
	public void pingAnswersMessageVersionAndStorageFolder() throws Exception {
		JsonObject ping = json(CLIENT.performPingRequest(HOST, port()));
		// The ping carries the message with this id first, the bundle version from its
		// pom.properties, and the storage folder ending in a separator.
		assertTrue(ping.get("messages").getAsString().startsWith("ACRRDG7410I"));
		assertEquals(properties(plugin(BUNDLE + "_").resolve("webcontent/pom.properties")).getProperty("version"),
				ping.get("version").getAsString());
		assertEquals(storage() + File.separator, ping.get("storageFolder").getAsString());
	}

	@Test
	public void rootServesHelpPage() throws Exception {
		Answer answer = call("GET", "/", null, null);
		assertEquals(200, answer.code);
		assertEquals(Files.readString(plugin(BUNDLE + "_").resolve("webcontent/apidocs/help.html")), answer.body);
	}

	@Test
	public void exampleResultListHoldsBothExamples() throws Exception {
		Map<String, Integer> coverage = new HashMap<>();
		for (JsonElement entry : JsonParser.parseString(get("/ccaas/example/resultlist")).getAsJsonArray()) {
			coverage.put(entry.getAsJsonObject().get("name").getAsString(), entry.getAsJsonObject().get("coverage").getAsInt());
		}
		// Coverage is the covered-line percentage rounded: 5 of 10 lines gives 50, and 8 of 11
		// gives 72.7, asserted as 73.
		assertEquals(Map.of(RUN1, 50, RUN2, 73), coverage);
	}

	@Test
	public void exampleResultIsTheFirstExample() throws Exception {
		JsonObject result = json(get("/ccaas/example/result"));
		// Looks up which example has id 1 instead of assuming one, then checks that example's
		// totals from TOTALS.
		assertEquals(exampleName(1), result.get("name").getAsString());
		assertTotals(result, "total", TOTALS.get(exampleName(1)));
	}

	@Test
	public void exampleFilterLeavesOutClassLines() throws Exception {
		JsonObject result = json(get("/ccaas/example/result/filter"));
		// The filter "class" (by line) takes out line 3, the class line of each of the three files.
		assertEquals(TOTALS.get(exampleName(1))[0] - 3, result.get("totalLines").getAsInt());
	}

	@Test
	public void exampleMergeJoinsBothExamples() throws Exception {
		JsonObject result = json(get("/ccaas/example/result/merge"));
		assertTotals(result, "total", MERGED);
		// names collects into a set, so this checks that exactly these four names appear.
		assertEquals(Set.of("Calculator.java", "Util.java", "Legacy.java", "Report.java"), names(result));
	}

	@Test
	public void exampleCompareSetsPreviousTotalsAndNewItems() throws Exception {
		JsonObject result = json(get("/ccaas/example/result/compare"));
		String first = exampleName(1);
		// The first example is the current side and the second the previous one, so prevTotal
		// comes from PREV and only the first run's own file is new.
		assertEquals(exampleName(2), result.get("prevName").getAsString());
		assertTotals(result, "total", TOTALS.get(first));
		assertTotals(result, "prevTotal", PREV.get(first));
		assertEquals(List.of(NEW.get(first)), newItems(result));
	}

	@Test
	public void uploadAddsIndexesAndRefusesBadUploads() throws Exception {
		int indexes = list().size();
		Set<Path> files = storageFiles();
		// Refused uploads come first: one lacks buildId, the other is a text file that is no
		// result; neither may change the index list or the storage folder.
		Answer noBuildId = uploadRaw(RUN1 + ".cczip", Files.readAllBytes(example(RUN1)), "buildName", "n", "buildTime", "t");
		assertBadParameter(noBuildId, "buildId");
		Answer notResult = uploadRaw("notes.txt", "no result".getBytes(UTF_8), "buildId", "b", "buildName", "n", "buildTime", "t");
		assertEquals(400, notResult.code);
		assertTrue(notResult.body, notResult.body.startsWith("ACRRDG7402E"));
		assertEquals(indexes, list().size());
		assertEquals(files, storageFiles());

		// Both examples are uploaded under one build id, and each must get its own entry whose
		// file lies directly in the storage folder.
		JsonObject run1 = upload(RUN1, "build8");
		JsonObject run2 = upload(RUN2, "build8");
		assertEquals(indexes + 2, list().size());
		for (JsonObject entry : List.of(run1, run2)) {
			assertEquals("build8", entry.get("buildId").getAsString());
			assertEquals("nightly", entry.get("buildName").getAsString());
			assertEquals(storage(), resultPath(entry).getParent());
		}
		// The name is the uploaded file name without its extension, and the stored file is a
		// byte-for-byte copy of the upload.
		assertEquals(RUN1, run1.get("name").getAsString());
		assertEquals(73, run2.get("coverage").getAsInt());
		assertArrayEquals(Files.readAllBytes(example(RUN2)), Files.readAllBytes(resultPath(run2)));
		// A file name without an extension, and one of a single character, are taken as well.
		for (String name : List.of("run1", "a.cczip")) {
			Answer answer = uploadRaw(name, Files.readAllBytes(example(RUN1)), "buildId", "b", "buildName", "n", "buildTime", "t");
			assertEquals(answer.body, 200, answer.code);
			// Splitting on dots keeps the part before the first one: run1 stays run1 and a.cczip
			// gives a; the newest entry has the largest id.
			assertEquals(name.split("\\.")[0], entry(maxId()).get("name").getAsString());
		}
	}

	@Test
	public void postResultListAddsIndexesOfExistingFiles() throws Exception {
		long last = maxId();
		// Each path is URL-encoded before the paths are joined by commas, and the names pair with
		// the paths in order.
		String paths = encode(example(RUN1).toString()) + "," + encode(example(RUN2).toString());
		Answer added = call("POST", "/ccaas/resultlist?paths=" + paths + "&names=first,second&buildId=b&buildName=n&buildTime=t", null, null);
		assertEquals(200, added.code);
		assertTrue(added.body.startsWith("ACRRDG7407I"));
		// Only entries newer than the previous largest id count, sorted by id so the first path's
		// entry comes first.
		List<JsonObject> entries = list().stream().filter(entry -> id(entry) > last).sorted(Comparator.comparingLong(PluginServerIT::id))
				.collect(Collectors.toList());
		assertEquals(List.of("first", "second"), entries.stream().map(entry -> entry.get("name").getAsString()).collect(Collectors.toList()));
		// The entry points at the given file itself, not at a copy in the storage folder.
		assertEquals(example(RUN2), resultPath(entries.get(1)));
		// A path to a file that does not exist is refused.
		assertBadParameter(call("POST", "/ccaas/resultlist?paths=" + encode(root.resolve("none.cczip").toString())
				+ "&names=x&buildId=b&buildName=n&buildTime=t", null, null), "paths");
	}

	@Test
	public void getResultListAnswersTheGivenIds() throws Exception {
		long run1 = shared(RUN1), run2 = shared(RUN2);
		// The ids are given as run2 then run1, and the answer must keep that order rather than
		// sort by id.
		JsonArray entries = JsonParser.parseString(get("/ccaas/resultlist?ids=" + run2 + "," + run1)).getAsJsonArray();
		assertEquals(List.of(run2, run1), stream(entries).map(PluginServerIT::id).collect(Collectors.toList()));
		assertBadParameter(call("GET", "/ccaas/resultlist?ids=abc", null, null), "ids");
		// One more than the largest id is an unknown id, refused just like text that is no number.
		assertBadParameter(call("GET", "/ccaas/resultlist?ids=" + (maxId() + 1), null, null), "ids");
	}

	@Test
	public void listAllAnswersTheStoredIndex() throws Exception {
		// shared ensures at least one entry exists, so the index file is there; its ids property
		// is a comma list.
		shared(RUN1);
		Set<String> stored = Set.of(properties(storage().resolve("resultIndex.properties")).getProperty("ids").split(","));
		assertEquals(stored, list().stream().map(entry -> String.valueOf(id(entry))).collect(Collectors.toSet()));
	}

	@Test
	public void renameChangesTheNameAndRefusesBadNames() throws Exception {
		long id = shared(RUN1);
		assertTrue(CLIENT.performRenameCCResultIndexRequest(HOST, port(), params("id", id, "name", "renamedRun")).startsWith("ACRRDG7409I"));
		assertEquals("renamedRun", entry(id).get("name").getAsString());
		// %2F decodes to a slash, a directory separator, so this name is refused and the earlier
		// one stays.
		assertBadParameter(call("POST", "/ccaas/resultlist/rename?id=" + id + "&name=a%2Fb", null, null), "name");
		assertEquals("renamedRun", entry(id).get("name").getAsString());
	}

	@Test
	public void resultByIdAnswersFilesOrModules() throws Exception {
		long id = shared(RUN1);
		JsonObject files = json(CLIENT.performGetSingleCCResultRequest(HOST, port(), params("type", "file", "id", id)));
		assertTotals(files, "total", TOTALS.get(RUN1));
		assertEquals(Set.of("Calculator.java", "Util.java", "Legacy.java"), names(files));
		// type=module lists the single module demo, whose children are the three files.
		JsonObject modules = json(CLIENT.performGetSingleCCResultRequest(HOST, port(), params("type", "module", "id", id)));
		assertEquals(Set.of("demo"), names(modules));
		assertEquals(3, modules.getAsJsonArray("results").get(0).getAsJsonObject().getAsJsonArray("children").size());
		// line is not an accepted type, and an id past the largest is unknown.
		assertBadParameter(call("GET", "/ccaas/result?type=line&id=" + id, null, null), "type");
		assertBadParameter(call("GET", "/ccaas/result?type=file&id=" + (maxId() + 1), null, null), "id");
	}

	@Test
	public void mergeJoinsTheResults() throws Exception {
		// Merging the two shared uploads must give the same totals and four names as the merge
		// example.
		JsonObject result = json(CLIENT.performGetMergeCCResultRequest(HOST, port(),
				params("type", "file", "ids", shared(RUN1) + "," + shared(RUN2))));
		assertTotals(result, "total", MERGED);
		assertEquals(4, names(result).size());
	}

	@Test
	public void filterLeavesOutLinesByTextOrRegex() throws Exception {
		long id = shared(RUN1);
		// Removing the five return lines leaves 5 of 10 lines and 2 of 5 covered, so three of the
		// removed lines were covered.
		JsonObject byLine = json(CLIENT.performGetFilterCCResultRequest(HOST, port(),
				params("type", "file", "filter", "return", "filterType", "line", "ids", id)));
		// Out go the return lines: 6, 10 and 17 of Calculator.java and 6 of Util.java and Legacy.java.
		assertTotals(byLine, "total", new int[] { 5, 2 });
		// The regex matches a, a space, a dash or slash, a space and b; with those two lines gone,
		// covered lines fall from 5 to 4, so one of them was covered.
		JsonObject byRegex = json(CLIENT.performGetFilterCCResultRequest(HOST, port(),
				params("type", "file", "filter", "a [-/] b", "filterType", "regex", "ids", id)));
		// Out go line 10 (a - b) and line 17 (a / b) of Calculator.java.
		assertTotals(byRegex, "total", new int[] { 8, 4 });
		// word is not an accepted filterType.
		assertBadParameter(call("GET", "/ccaas/result/filter?type=file&filter=x&filterType=word&ids=" + id, null, null), "filterType");
	}

	@Test
	public void compareSetsPreviousTotalsAndNewItems() throws Exception {
		long run1 = shared(RUN1), run2 = shared(RUN2);
		// id1 is the current side and id2 the previous one; prevTotalPercent is 5 of 8 covered
		// lines, 62.5, asserted as 63.
		JsonObject result = json(CLIENT.performGetCompareCCResultRequest(HOST, port(), params("type", "file", "id1", run2, "id2", run1)));
		assertTotals(result, "total", TOTALS.get(RUN2));
		assertTotals(result, "prevTotal", PREV.get(RUN2));
		assertEquals(63, result.get("prevTotalPercent").getAsInt());
		assertEquals(List.of(NEW.get(RUN2)), newItems(result));
		// An id2 that is no number is refused.
		assertBadParameter(call("GET", "/ccaas/result/compare?type=file&id1=" + run2 + "&id2=x", null, null), "id2");
	}

	@Test
	public void sourceCodeAnswersTheFileSource() throws Exception {
		long id = shared(RUN1);
		JsonObject result = json(CLIENT.performGetSingleCCResultRequest(HOST, port(), params("type", "file", "id", id)));
		// Each file item carries a fileUUID that the source request uses to pick the file within
		// the result.
		String uuid = stream(result.getAsJsonArray("results")).filter(item -> item.get("name").getAsString().equals("Calculator.java"))
				.findFirst().get().get("fileUUID").getAsString();
		JsonObject source = json(CLIENT.performGetSourceCodeRequest(HOST, port(), params("id", id, "fileUUID", uuid)));
		try (ZipFile zip = new ZipFile(example(RUN1).toFile()); InputStream in = zip.getInputStream(zip.getEntry("src/demo/Calculator.java"))) {
			// The source comes back URL-encoded, and once decoded it must equal the source held in
			// the example archive.
			assertEquals(new String(in.readAllBytes(), UTF_8), URLDecoder.decode(source.get("encodedSource").getAsString(), UTF_8));
		}
		// Turning the dashes into zeros gives a UUID that matches no file, so it is refused.
		assertBadParameter(call("GET", "/ccaas/file/sourcecode?id=" + id + "&fileUUID=" + uuid.replace('-', '0'), null, null), "fileUUID");
	}

	@Test
	public void singleDownloadAnswersTheStoredFile() throws Exception {
		long id = shared(RUN1);
		Path out = root.resolve("single.cczip");
		CLIENT.performSingleCCZIPFileDownloadRequest(HOST, port(), params("id", id, "fileName", "run"), out.toString());
		assertArrayEquals(Files.readAllBytes(resultPath(entry(id))), Files.readAllBytes(out));
	}

	@Test
	public void mergedDownloadAnswersTheMergedResult() throws Exception {
		Path out = root.resolve("merged.cczip");
		CLIENT.performMergeCCZIPFileDownloadRequest(HOST, port(), params("ids", shared(RUN1) + "," + shared(RUN2), "fileName", "merged"),
				out.toString());
		// The merged download is read back with the coverage library, so its line counts are
		// checked as a result rather than as bytes.
		ICCResult merged = CCResultsFactory.getInstance().createResult(out.toString());
		assertEquals(MERGED[0], merged.getNumExecutableLines());
		assertEquals(MERGED[1], merged.getNumHitLines());
	}

	@Test
	public void deleteRemovesIndexesAndTheirFiles() throws Exception {
		// Fresh uploads are deleted here, so the shared entries used by other tests stay in place.
		JsonObject run1 = upload(RUN1, "build20"), run2 = upload(RUN2, "build20");
		assertTrue(CLIENT.performDeleteCCResultIndexRequest(HOST, port(), params("ids", id(run1) + "," + id(run2))).startsWith("ACRRDG7408I"));
		for (JsonObject entry : List.of(run1, run2)) {
			// entry returns null once the id is gone from the list, and the result file must also
			// be gone from disk.
			assertNull(entry(id(entry)));
			assertFalse(Files.exists(resultPath(entry)));
		}
		// Deleting an id that no longer exists is refused.
		assertBadParameter(call("DELETE", "/ccaas/resultlist?ids=" + id(run1), null, null), "ids");
	}

	@Test
	public void indexSurvivesRestart() throws Exception {
		long id = shared(RUN1);
		JsonObject before = entry(id);
		// The newest entry, stored last, has neither tags nor testcases.
		Path tagless = root.resolve("tagless.cczip");
		// The archive holds only result.json with an empty module list, which is enough for an
		// upload.
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(tagless))) {
			zip.putNextEntry(new ZipEntry("result.json"));
			zip.write("{\"name\":\"tagless\",\"level\":\"LINE\",\"modules\":[]}".getBytes(UTF_8));
		}
		CLIENT.performFileUploadRequest(HOST, port(), tagless.toFile(), params("buildId", "b", "buildName", "n", "buildTime", "t"));
		JsonObject last = entry(maxId());
		// After the stop, the restarted host can only know the entries from what the first
		// instance stored.
		stop();
		// A configuration without the log path gets a new one at start.
		Path config = plugin(BUNDLE + "_").resolve("webcontent/config.properties");
		Properties properties = properties(config);
		properties.remove("loggerFilePath");
		// The config file lies in the copied bundle folder, so rewriting it affects only this
		// run's host.
		try (Writer writer = Files.newBufferedWriter(config)) {
			properties.store(writer, null);
		}
		// start picks a new port, so later requests from any test go to the restarted host; JUnit
		// does not fix the test order, so other tests may run after this one.
		start();
		// Entries are compared as whole JSON objects, so every field must survive, including on
		// the entry without tags or testcases.
		assertEquals(before, entry(id));
		assertEquals(last, entry(id(last)));
		assertTrue(properties(config).containsKey("loggerFilePath"));
	}

	@Test
	public void answersCarryTheCORSHeader() throws Exception {
		assertEquals("*", call("GET", "/ccaas/ping", null, null).cors);
	}

	/**
	 * The client takes the port as a string.
	 */
	private static String port() {
		return String.valueOf(port);
	}

	/**
	 * Returns the first plugins entry whose name starts with the prefix; callers end it with _ or
	 * - so that a longer name beginning the same way cannot match, and get throws when none does.
	 */
	private static Path plugin(String prefix) throws IOException {
		try (Stream<Path> plugins = Files.list(copy.resolve("plugins"))) {
			return plugins.filter(path -> path.getFileName().toString().startsWith(prefix)).findFirst().get();
		}
	}

	/**
	 * The example archives lie in the bundle's webcontent/codecoverageexamples folder.
	 */
	private static Path example(String name) throws IOException {
		return plugin(BUNDLE + "_").resolve("webcontent/codecoverageexamples/" + name + ".cczip");
	}

	/**
	 * The storage folder is the bundle's folder under the workspace metadata.
	 */
	private static Path storage() {
		return data.resolve(".metadata/.plugins/" + BUNDLE);
	}

	/**
	 * Lists direct children only, compared as a set to see that refused uploads leave no file
	 * behind.
	 */
	private static Set<Path> storageFiles() throws IOException {
		try (Stream<Path> files = Files.list(storage())) {
			return files.collect(Collectors.toSet());
		}
	}

	private static Properties properties(Path path) throws IOException {
		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(path)) {
			properties.load(reader);
		}
		return properties;
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, UTF_8);
	}

	/**
	 * Takes alternating keys and values in the given order; values go through toString, so ids can
	 * be passed as numbers, and an odd count throws ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, String> params(Object... keysAndValues) {
		Map<String, String> params = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i].toString(), keysAndValues[i + 1].toString());
		}
		return params;
	}

	private static JsonObject json(String text) {
		return JsonParser.parseString(text).getAsJsonObject();
	}

	/**
	 * Every element must be a JSON object, or getAsJsonObject throws.
	 */
	private static Stream<JsonObject> stream(JsonArray array) {
		return StreamSupport.stream(array.spliterator(), false).map(JsonElement::getAsJsonObject);
	}

	private static long id(JsonObject entry) {
		return entry.get("id").getAsLong();
	}

	/**
	 * resultPath is stored URL-encoded, so it is decoded before use.
	 */
	private static Path resultPath(JsonObject entry) {
		return Paths.get(URLDecoder.decode(entry.get("resultPath").getAsString(), UTF_8));
	}

	private static List<JsonObject> list() throws IOException {
		return stream(JsonParser.parseString(CLIENT.performGetAllCCResultIndexesRequest(HOST, port())).getAsJsonArray())
				.collect(Collectors.toList());
	}

	/**
	 * Reads the full list on every call and returns null when no entry has the id.
	 */
	private static JsonObject entry(long id) throws IOException {
		return list().stream().filter(entry -> id(entry) == id).findFirst().orElse(null);
	}

	/**
	 * Returns 0 on an empty list; uploads rely on the newest entry having the largest id.
	 */
	private static long maxId() throws IOException {
		return list().stream().mapToLong(PluginServerIT::id).max().orElse(0);
	}

	/** Uploads an example through the client; the new index entry has the largest id. */
	private static JsonObject upload(String name, String buildId) throws IOException {
		// buildTime is epoch milliseconds as text, and the success message id is checked before
		// the entry is looked up.
		String answer = CLIENT.performFileUploadRequest(HOST, port(), example(name).toFile(),
				params("buildId", buildId, "buildName", "nightly", "buildTime", "1767999600000"));
		assertTrue(answer, answer.startsWith("ACRRDG7407I"));
		return entry(maxId());
	}

	/** The id of an example uploaded once for the tests that only read it. */
	private static long shared(String name) throws IOException {
		// Uploads at most once per name per class run, for whichever test asks first; the ids stay
		// usable across the restart because the index survives it.
		if (!shared.containsKey(name)) {
			shared.put(name, id(upload(name, "shared")));
		}
		return shared.get(name);
	}

	private static String exampleName(long id) throws IOException {
		// Reads the example list again on each call; the id must be in it, or get throws.
		return stream(JsonParser.parseString(get("/ccaas/example/resultlist")).getAsJsonArray()).filter(entry -> id(entry) == id)
				.findFirst().get().get("name").getAsString();
	}

	private static Set<String> names(JsonObject result) {
		// Collects into a set, so order and repeated names are lost.
		return stream(result.getAsJsonArray("results")).map(item -> item.get("name").getAsString()).collect(Collectors.toSet());
	}

	private static List<String> newItems(JsonObject result) {
		// Keeps the items flagged newItem, in answer order.
		return stream(result.getAsJsonArray("results")).filter(item -> item.get("newItem").getAsBoolean())
				.map(item -> item.get("name").getAsString()).collect(Collectors.toList());
	}

	private static void assertTotals(JsonObject result, String prefix, int[] totals) {
		// The prefix picks the field pair; for example, prevTotal reads prevTotalLines and
		// prevTotalCoveredLines.
		assertEquals(totals[0], result.get(prefix + "Lines").getAsInt());
		assertEquals(totals[1], result.get(prefix + "CoveredLines").getAsInt());
	}

	private static void assertBadParameter(Answer answer, String parameter) {
		assertEquals(answer.body, 400, answer.code);
		// The spaces around the name keep id from matching inside ids or id2.
		assertTrue(answer.body, answer.body.startsWith("ACRRDG7401E") && answer.body.contains(" " + parameter + " "));
	}

	private static String get(String path) throws IOException {
		Answer answer = call("GET", path, null, null);
		// The body serves as the failure message, so a refused request shows the server's text.
		assertEquals(answer.body, 200, answer.code);
		return answer.body;
	}

	private static Answer call(String method, String path, String contentType, byte[] body) throws IOException {
		// Uses a raw connection so that any status code, the error body and the headers can be
		// read.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://" + HOST + ":" + port + path).openConnection();
		connection.setRequestMethod(method);
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType);
			connection.getOutputStream().write(body);
		}
		int code = connection.getResponseCode();
		// Bodies for codes of 400 and up come from the error stream, which may be null, and then
		// the body is empty.
		try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			String text = in == null ? "" : new String(in.readAllBytes(), UTF_8);
			return new Answer(code, text, connection.getHeaderField("Access-Control-Allow-Origin"));
		} finally {
			connection.disconnect();
		}
	}

	/** A multipart upload the client cannot send: any form fields, any file. */
	private static Answer uploadRaw(String fileName, byte[] content, String... fields) throws IOException {
		// The nanoTime suffix makes it unlikely that the boundary occurs inside the file bytes.
		String boundary = "boundary" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// fields are name and value pairs, each sent as its own form-data part before the file.
		for (int i = 0; i < fields.length; i += 2) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n")
					.getBytes(UTF_8));
		}
		// The file part is named file_1 and carries the given file name, so tests can send names
		// of their choosing.
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file_1\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF_8));
		body.write(content);
		// The closing boundary, ending in --, follows the file bytes and their line break.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(UTF_8));
		return call("POST", "/ccaas/file/upload", "multipart/form-data; boundary=" + boundary, body.toByteArray());
	}
}
