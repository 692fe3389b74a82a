package com.ibm.commoncomponents.ccaas.core.http.request;

import com.google.gson.reflect.TypeToken;
import com.ibm.commoncomponents.ccaas.core.http.HttpUtilities;
import com.ibm.commoncomponents.ccaas.core.json.CCResultEntrySerializable;
import com.ibm.commoncomponents.ccaas.core.json.CCResultSerializable;
import com.ibm.commoncomponents.ccaas.core.json.PingSerializable;
import com.ibm.commoncomponents.ccaas.core.json.UpdateSerializable;
import com.ibm.commoncomponents.ccaas.core.json.compare.CCCompareResultSerializable;
import com.ibm.commoncomponents.cchttp.internal.core.request.exception.ConnectException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 *
 * HttpClient that sends requests to the server.
 *
 */
public class HttpClient {

	private final static String HTTP = "http";
	private final static String HTTPS = "https";

	private final String fHost;
	private final String fPort;
	private final String fBaseContext;
	/**
	 * Body of the most recent reply; getReplyData hands it out only once.
	 */
	private String fReplyData;
	private boolean fSecured = false;
	private SSLSocketFactory fSocketFactory;
	private HostnameVerifier fHostNameVerifier;
	/**
	 * Token and scheme are sent together as "scheme token" in the Authorization header. They are
	 * set by configureAuthentication or replaced by login.
	 */
	private char[] fEncodedAuthentication;
	private String fAuthMethod;
	private final static String fBasicAuth = "Basic";

	/**
	 * secured selects https; the socket factory and verifier only take effect on https
	 * connections.
	 */
	public HttpClient(String host, String port, boolean secured, SSLSocketFactory sf, HostnameVerifier verifier) {
		this(host, port, "/ccaas", secured, sf, verifier);
	}

	public HttpClient(String host, String port) {
		this(host, port, "/ccaas", false, null, null);
	}

	/**
	 * Creates a new HTTP client.
	 *
	 * @param host the host.
	 * @param port the port.
	 * @param baseContext the base context.
	 */
	public HttpClient(String host, String port, String baseContext) {
		this(host, port, baseContext, false, null, null);
	}

	public HttpClient(String host, String port, String baseContext, boolean secured,
			SSLSocketFactory sf, HostnameVerifier verifier) {
		fHost = host;
		fPort = port;
		fBaseContext = baseContext;
		fSecured = secured;
		fSocketFactory = sf;
		fHostNameVerifier = verifier;
	}

	/**
	 * @return the host.
	 */
	public String getHost() {
		return fHost;
	}

	/**
	 * @return the port.
	 */
	public String getPort() {
		return fPort;
	}

	/**
	 * @return the result data.
	 */
	public String getReplyData() {
		// Read-once: the stored reply is cleared, so a second call returns null until another
		// request completes.
		String temp = fReplyData;
		fReplyData = null;
		return temp;
	}

	public PingSerializable ping() throws IOException {
		final String url = String.format("%s://%s:%s%s/ping", getProtocol(), fHost, fPort, fBaseContext);
		fReplyData = getResponseFromRequest(new HttpGetRequest(url, fSocketFactory, fHostNameVerifier, fEncodedAuthentication, fAuthMethod));
		return PingSerializable.fromJson(fReplyData);
	}

	/**
	 * Posts to /login and takes the credentials the server returns in the Authorization response
	 * header.
	 */
	public int login() throws IOException {
		final String url = String.format("%s://%s:%s%s/login", getProtocol(), fHost, fPort, fBaseContext);
		HttpPostRequest request = new HttpPostRequest(url, fSocketFactory, fHostNameVerifier, fEncodedAuthentication, fAuthMethod);
		try {
			String headerValue = request.getResponseHeaderField("Authorization");
			if (headerValue != null) {
				// The header is expected as "scheme token": the first part becomes the auth method
				// and the second the token for later requests. Without the header the current
				// credentials stay.
				String[] items = headerValue.split(" ");
				fAuthMethod = items[0];
				fEncodedAuthentication = items[1].toCharArray();
			}
		} catch (ConnectException ex) {
			if (ex.getResponseCode() != 401) {
				throw ex;
			}

			HttpPostRequest request2 = new HttpPostRequest(url, fSocketFactory, fHostNameVerifier, fEncodedAuthentication, fAuthMethod);
			String headerValue = request2.getResponseHeaderField("Authorization");
			if (headerValue != null) {
				String[] items = headerValue.split(" ");
				fAuthMethod = items[0];
				fEncodedAuthentication = items[1].toCharArray();
			}
		}
		// Always returns 1; failures surface only as exceptions.
		return 1;
	}

	public UpdateSerializable update() throws IOException {
		return update(false);
	}

	/**
	 * Sends a request to the server to queue an Update operation. The reply is the current UpdateStatus.
	 *
	 * @param force the value of the force parameter sent with the request.
	 * @return the update status.
	 *
	 * @throws IOException
	 */
	public UpdateSerializable update(boolean force) throws IOException {
		// force is always sent, as "true" or "false".
		final String params = HttpUtilities.getParamsString("force", Boolean.toString(force));
		// The parameter string is appended right after the path with nothing in between.
		final String url = String.format("%s://%s:%s%s/results/update%s", getProtocol(), fHost, fPort, fBaseContext, params);
		fReplyData = getResponseFromRequest(new HttpPostRequest(url, fSocketFactory, fHostNameVerifier, fEncodedAuthentication, fAuthMethod));
		return UpdateSerializable.fromJson(fReplyData);
	}

	public List<CCResultEntrySerializable> getResults() throws IOException {
		final String url = String.format("%s://%s:%s%s/results", getProtocol(), fHost, fPort, fBaseContext);
		fReplyData = getResponseFromRequest(new HttpGetRequest(url, fSocketFactory, fHostNameVerifier, fEncodedAuthentication, fAuthMethod));
		// The TypeToken keeps the generic element type, which Gson needs to build
		// CCResultEntrySerializable elements rather than generic maps.
		Type collectionType = new TypeToken<List<CCResultEntrySerializable>>() { }.getType();
		return HttpUtilities.getGson().fromJson(fReplyData, collectionType);
	}

	/**
	 * Sends a request to the server to get a Result object from the result entry.
	 *
	 * @param id the result identifier.
	 * @return the result entry.
	 * @throws IOException
	 */
	public CCResultEntrySerializable getResult(String id) throws IOException {
		// id is placed in the path as given, without encoding.
		final String url = String.format("%s://%s:%s%s/results/%s", getProtocol(), fHost, fPort, fBaseContext, id);
		fReplyData = getResponseFromRequest(new HttpGetRequest(url, fSocketFactory, fHostNameVerifier, fEncodedAuthentication, fAuthMethod));
		return CCResultEntrySerializable.fromJson(fReplyData);
	}

	public CCResultSerializable getResultFiles(String id) throws IOException {
		// http://ip:port/ccaas/results/files/1
		final String url = String.format("%s://%s:%s%s/results/files/%s", getProtocol(), fHost, fPort, fBaseContext, id);
		fReplyData = getResponseFromRequest(new HttpGetRequest(url, fSocketFactory, fHostNameVerifier, fEncodedAuthentication, fAuthMethod));
		return CCResultSerializable.fromJson(fReplyData);
	}

	public CCResultSerializable getResultModules(String id) throws IOException {
		// http://ip:port/ccaas/results/modules/1
		final String url = String.format("%s://%s:%s%s/results/modules/%s", getProtocol(), fHost, fPort, fBaseContext, id);
		fReplyData = getResponseFromRequest(new HttpGetRequest(url, fSocketFactory, fHostNameVerifier, fEncodedAuthentication, fAuthMethod));
		return CCResultSerializable.fromJson(fReplyData);
	}

	/**
	 * Sends a request to the server to delete the results identified by id.
	 *
	 * @param id the result identifier.
	 * @return the data response from the delete request.
	 * @throws IOException
	 */
	public String deleteResult(String id) throws IOException {
		final String url = String.format("%s://%s:%s%s/results/%s", getProtocol(), fHost, fPort, fBaseContext, id);
		fReplyData = getResponseFromRequest(new HttpDeleteRequest(url, fSocketFactory, fHostNameVerifier, fEncodedAuthentication, fAuthMethod));
		return fReplyData;
	}

	/**
	 * Sends a request to the server to modify the results identified by id with the parameters.
	 *
	 * @param id the result identifier.
	 * @param params the parameters changed.
	 * @return the result entry after the changes are applied.
	 * @throws IOException
	 */
	public CCResultEntrySerializable modifyResult(String id, Map<String, String> params) throws IOException {
		final String parmString = HttpUtilities.getParamsString(params);
		// The query string is appended after the formatted path.
		final String url = String.format("%s://%s:%s%s/results/%s", getProtocol(), fHost, fPort, fBaseContext, id) + parmString;
		fReplyData = getResponseFromRequest(new HttpPutRequest(url, fSocketFactory, fHostNameVerifier, fEncodedAuthentication, fAuthMethod));
		return CCResultEntrySerializable.fromJson(fReplyData);
	}

	/**
	 * Sends a request to the server to download the result
	 * identified by id.
	 *
	 * @param id the result identifier.
	 * @param qualifiedFile the local downloaded file.
	 * @return File the local download file.
	 * @throws IOException
	 */
	public File downloadResult(String id, String qualifiedFile) throws IOException {
		final String url = String.format("%s://%s:%s%s/results/download/%s", getProtocol(), fHost, fPort, fBaseContext, id);
		HttpDownloadRequest request = new HttpDownloadRequest(url, fSocketFactory, fHostNameVerifier, fEncodedAuthentication, fAuthMethod);
		return getFileFromDownloadRequest(request, qualifiedFile);
	}

	/**
	 * Sends a request to the server to download the result
	 * identified by id with parameters format and includeSource.
	 * @param id the result identifier.
	 * @param format which type of files to download
	 * @param includeSource whether the source is included in the download
	 * @param qualifiedFile the local download file.
	 * @return File the local download file.
	 * @throws IOException
	 */
	public File downloadResult(String id, String format, Boolean includeSource, String qualifiedFile) throws IOException {
		// format and includeSource are inserted without encoding; a null includeSource is sent as
		// the text "null".
		final String url = String.format("%s://%s:%s%s/results/download/%s?format=%s&includeSource=%s", getProtocol(), fHost, fPort, fBaseContext, id, format, includeSource);
		HttpDownloadRequest request = new HttpDownloadRequest(url, fSocketFactory, fHostNameVerifier, fEncodedAuthentication, fAuthMethod);
		return getFileFromDownloadRequest(request, qualifiedFile);
	}

	/**
	 * Sends a request to the server to upload the result
	 * from the file.
	 *
	 * @param resultFile the file of the result.
	 * @return the uploaded result entry.
	 * @throws IOException
	 */
	public CCResultEntrySerializable uploadResult(File resultFile) throws IOException {
		return uploadResult(resultFile, false);
	}

	/**
	 * Sends a request to the server to upload the result
	 * from the file. If overwrite is true, then may overwrite
	 * results with the same name if exists.
	 *
	 * @param resultFile the file of the result.
	 * @param overWrite overwrites the current result with the same name if overWrite is true.
	 * @return the uploaded result entry.
	 * @throws IOException
	 */
	public CCResultEntrySerializable uploadResult(File resultFile, boolean overWrite) throws IOException {
		return uploadResult(resultFile, overWrite, false);
	}

	/**
	 * Sends a request to the server to upload the result
	 * from the file. If overwrite is true, then may overwrite
	 * results with the same name if exists.
	 *
	 * @param resultFile the file of the result.
	 * @param overWrite overwrites the current result with the same name if overWrite is true.
	 * @param makeCopy sends the makeCopy parameter when true.
	 * @return the uploaded result entry.
	 * @throws IOException
	 */
	public CCResultEntrySerializable uploadResult(File resultFile, boolean overWrite, boolean makeCopy) throws IOException {
		// Path.getFileName returns null for a path with no name elements, such as a root. That
		// case is reported as a missing file.
		final Path fileName = resultFile.toPath().getFileName();
		if (fileName == null) {
			throw new FileNotFoundException(resultFile.getName());
		}

		// The last path component becomes the result name on the server.
		return uploadResult(resultFile, overWrite, makeCopy, fileName.toString());
	}

	/**
	 * Sends a request to the server to upload the result
	 * from the file. If overwrite is true, then may overwrite
	 * results with the same name if exists.
	 *
	 * @param resultFile the file of the result.
	 * @param overWrite overwrites the current result with the same name if overWrite is true.
	 * @param makeCopy sends the makeCopy parameter when true.
	 * @param name the name of the result
	 * @return the uploaded result entry.
	 * @throws IOException
	 */
	public CCResultEntrySerializable uploadResult(File resultFile, boolean overWrite, boolean makeCopy, String name) throws IOException {
		// Existence is checked before any request is built.
		if (!resultFile.exists()) {
			throw new FileNotFoundException(resultFile.getName());
		}

		final Path fileName = resultFile.toPath().getFileName();
		if (fileName == null) {
			throw new FileNotFoundException(resultFile.getName());
		}

		// name is always sent. overwrite and makeCopy are added only when true, so a false value
		// is left out of the query.
		Map<String, String> batchParams = HttpUtilities.getParamsMap("name", name);
		if (overWrite) {
			HttpUtilities.addParamsMap("overwrite", Boolean.toString(overWrite), batchParams);
		}

		if (makeCopy) {
			HttpUtilities.addParamsMap("makeCopy", Boolean.toString(makeCopy), batchParams);
		}

		final String queryString = HttpUtilities.getParamsString(batchParams);
		final String url = String.format("%s://%s:%s%s/results/upload%s", getProtocol(), fHost, fPort, fBaseContext, queryString);
		HttpUploadRequest request = new HttpUploadRequest(url, fSocketFactory, fHostNameVerifier, fEncodedAuthentication, fAuthMethod);
		return getResultFromUploadRequest(request, resultFile);
	}

	public CCCompareResultSerializable compareResults(String current, String previous) throws IOException {
		final String params = HttpUtilities.getParamsString("previousid", previous);
		final String url = String.format("%s://%s:%s%s/results/compare/%s%s", getProtocol(), fHost, fPort, fBaseContext, current, params);

		final HttpGetRequest request = new HttpGetRequest(url, fSocketFactory, fHostNameVerifier, fEncodedAuthentication, fAuthMethod);
		fReplyData = getResponseFromRequest(request);
		return CCCompareResultSerializable.fromJson(fReplyData);
	}

	public String getCompareResultFileContent(String compareResultId, String fileId) throws IOException {
		final String fileIdKey = "fileId";
		final String actionKey = "action";
		final String actionValContent = "content";
		// HashMap has no fixed iteration order, so the parameter order in the query may vary.
		final Map<String, String> paramMap = new HashMap<>();
		paramMap.put(actionKey, actionValContent);
		paramMap.put(fileIdKey, fileId);

		final String params = HttpUtilities.getParamsString(paramMap);
		final String url = String.format("%s://%s:%s%s/results/compare/file/%s%s", getProtocol(), fHost, fPort, fBaseContext, compareResultId, params);

		final HttpGetRequest request = new HttpGetRequest(url, fSocketFactory, fHostNameVerifier, fEncodedAuthentication, fAuthMethod);
		fReplyData = getResponseFromRequest(request);
		return fReplyData;
	}

	public String getCompareResultFileContent(String compareResultId, String fileId, String fpId, int depth) throws IOException {
		final String fileIdKey = "fileId";
		final String actionKey = "action";
		final String actionValContent = "content";
		final String depthKey = "childDepth";
		final String fpIdKey = "fpId";
		final Map<String, String> paramMap = new HashMap<>();
		paramMap.put(fileIdKey, fileId);
		paramMap.put(actionKey, actionValContent);
		paramMap.put(depthKey, String.valueOf(depth));
		// fpId is left out when null; depth is always sent as childDepth.
		if (fpId != null) {
			paramMap.put(fpIdKey, fpId);
		}

		final String params = HttpUtilities.getParamsString(paramMap);
		final String url = String.format("%s://%s:%s%s/results/compare/file/%s%s", getProtocol(), fHost, fPort, fBaseContext, compareResultId, params);

		final HttpGetRequest request = new HttpGetRequest(url, fSocketFactory, fHostNameVerifier, fEncodedAuthentication, fAuthMethod);
		fReplyData = getResponseFromRequest(request);
		return fReplyData;
	}

	public boolean isSecured() {
		return fSecured;
	}

	/**
	 * Only requests created after this call use the new factory, since each request takes the
	 * factory current when it is built.
	 */
	public void setSSLSocketFactory(SSLSocketFactory factory) {
		fSocketFactory = factory;

	}

	/**
	 * fSecured is set only in the constructor, so every URL from this client uses the same scheme.
	 */
	protected String getProtocol() {
		return fSecured ? HTTPS : HTTP;
	}

	/**
	 * Builds HTTP Basic credentials: Base64 of "user:password" in UTF-8, e.g. "a" and "b" give
	 * "YTpi". If either is null the token is cleared but the scheme is kept, so
	 * isAuthenticationReady becomes false.
	 */
	public void configureAuthentication(String user, char[] password) {
		if (user != null && password != null) {
			this.fEncodedAuthentication = Base64.getEncoder()
					.encodeToString((user + ":" + String.valueOf(password)).getBytes(StandardCharsets.UTF_8)).toCharArray();
			this.fAuthMethod = fBasicAuth;
		} else {
			this.fEncodedAuthentication = null;
		}
	}

	public Boolean isAuthenticationReady() {
		return fAuthMethod != null && fEncodedAuthentication != null;
	}

	/**
	 * Sends the request, and on a 401 logs in once and repeats it. The repeat must be a new
	 * request because the Authorization header is fixed when a request is built. A 404 from login
	 * is tolerated and the repeat goes ahead with the current credentials. A second 401
	 * propagates.
	 */
	private String getResponseFromRequest(HttpRequest request) throws IOException {
		String replyData = null;
		try {
			replyData = request.getResponse();
		} catch (ConnectException ex) {
			if (ex.getResponseCode() != 401) {
				throw ex;
			}

			// unauthorized, then login and try again
			try {
				login();
			} catch (ConnectException ex2) {
				if (ex2.getResponseCode() != 404) {
					throw ex2;
				}
			}

			// Rebuilt as a plain HttpRequest with the same URL and method.
			HttpRequest newRequest = new HttpRequest(request.getUrl(), request.getMethod(), fSocketFactory, fHostNameVerifier, fEncodedAuthentication, fAuthMethod);
			replyData = newRequest.getResponse();
		}

		return replyData;
	}

	/**
	 * Same single login-and-retry rule as getResponseFromRequest, applied to downloads.
	 */
	private File getFileFromDownloadRequest(HttpDownloadRequest request, String qualifiedFile) throws IOException {
		try {
			return request.download(qualifiedFile);
		} catch (ConnectException ex) {
			if (ex.getResponseCode() == 401) {
				// unauthorized, then login and try again
				try {
					login();
				} catch (ConnectException ex2) {
					if (ex2.getResponseCode() != 404) {
						throw ex2;
					}
				}

				HttpDownloadRequest newRequest = new HttpDownloadRequest(request.getUrl(), fSocketFactory, fHostNameVerifier, fEncodedAuthentication, fAuthMethod);
				return newRequest.download(qualifiedFile);
			} else {
				throw ex;
			}
		}
	}

	/**
	 * Same single login-and-retry rule for uploads; on retry the file is sent again in full.
	 */
	private CCResultEntrySerializable getResultFromUploadRequest(HttpUploadRequest request, File resultFile) throws IOException {
		try {
			return request.upLoad(resultFile);
		} catch (ConnectException ex) {
			if (ex.getResponseCode() == 401) {
				// unauthorized, then login and try again
				try {
					login();
				} catch (ConnectException ex2) {
					if (ex2.getResponseCode() != 404) {
						throw ex2;
					}
				}

				HttpUploadRequest newRequest = new HttpUploadRequest(request.getUrl(), fSocketFactory, fHostNameVerifier, fEncodedAuthentication, fAuthMethod);
				return newRequest.upLoad(resultFile);
			} else {
				throw ex;
			}
		}
	}
}
