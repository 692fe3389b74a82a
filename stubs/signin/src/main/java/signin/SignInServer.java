/*
 * Stand-in for the sign-in front that 003's HttpClient expects before the service (see README,
 * "Stand-ins"): not a real sign-in service. One user and password, tokens kept in memory only.
 */
package signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST /ccaas/login with the configured Basic credentials answers a new Bearer token in the
 * Authorization header; any other request with an issued token is forwarded to the service and its
 * answer relayed. Everything else gets 401.
 */
public class SignInServer {

	private static final String LOGIN = "/ccaas/login";
	private static final String BEARER = "Bearer ";

	private final String fService;
	private final String fBasic;
	private final Set<String> fTokens = ConcurrentHashMap.newKeySet();
	private final SecureRandom fRandom = new SecureRandom();
	private final HttpClient fClient = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

	private SignInServer(String service, String userPassword) {
		fService = service;
		fBasic = "Basic " + Base64.getEncoder().encodeToString(userPassword.getBytes(StandardCharsets.UTF_8));
	}

	/** Usage: java signin.SignInServer port serviceBaseURL user:password */
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1], args[2]);
	}

	/** @param port the port to listen on, 0 for a free one */
	public static HttpServer start(int port, String service, String userPassword) throws IOException {
		SignInServer signIn = new SignInServer(service, userPassword);
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", exchange -> {
			try {
				signIn.handle(exchange);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (exchange.getRequestMethod().equals("POST") && exchange.getRequestURI().getPath().equals(LOGIN)) {
			if (!fBasic.equals(authorization)) {
				exchange.sendResponseHeaders(401, -1);
				return;
			}
			byte[] bytes = new byte[32];
			fRandom.nextBytes(bytes);
			String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
			fTokens.add(token);
			exchange.getResponseHeaders().set("Authorization", BEARER + token);
			exchange.sendResponseHeaders(200, -1);
		} else if (authorization != null && authorization.startsWith(BEARER) && fTokens.contains(authorization.substring(BEARER.length()))) {
			forward(exchange);
		} else {
			exchange.sendResponseHeaders(401, -1);
		}
	}

	private void forward(HttpExchange exchange) throws IOException {
		byte[] body;
		try (InputStream in = exchange.getRequestBody()) {
			body = in.readAllBytes();
		}
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(fService + exchange.getRequestURI().toString()))
				.method(exchange.getRequestMethod(), HttpRequest.BodyPublishers.ofByteArray(body));
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null) {
			request.header("Content-Type", contentType);
		}
		HttpResponse<byte[]> response;
		try {
			response = fClient.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException(e);
		}
		for (String header : new String[] { "Content-Type", "Content-Disposition" }) {
			response.headers().firstValue(header).ifPresent(value -> exchange.getResponseHeaders().set(header, value));
		}
		byte[] answer = response.body();
		exchange.sendResponseHeaders(response.statusCode(), answer.length == 0 ? -1 : answer.length);
		exchange.getResponseBody().write(answer);
	}
}
