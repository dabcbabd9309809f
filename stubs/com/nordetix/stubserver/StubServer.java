// Stand-in for the app's servers (plugin lists, sticker store, fonts, images), which can't be had:
// a small HTTP server on a free loopback port. start() makes it this JVM's HTTP proxy (the
// http.proxyHost/http.proxyPort settings), so the app's requests to its server hosts reach it
// unchanged. A request is answered by the handler registered for its host and path, else from the
// file stubs/data/<host><path>.
package com.nordetix.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

	/** Answers one request; body is the request body. */
	public interface Handler {
		Response handle(String method, URI uri, byte[] body) throws IOException;
	}

	public static class Response {
		final int status;
		final String contentType;
		final byte[] body;

		public Response(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}
	}

	/** Folder of the data files; the project's stubs/data unless the property names another. */
	public static final File DATA = new File(System.getProperty("stubserver.data", "stubs/data"));

	private static StubServer running;
	private final HttpServer server;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();

	private StubServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
	}

	/** Starts the server once per JVM and points the JVM's HTTP proxy settings at it. */
	public static synchronized StubServer start() throws IOException {
		if (running == null) {
			running = new StubServer();
			StickerStoreHandlers.register(running);
			PluginHandlers.register(running);
			FontHandlers.register(running);
			running.server.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(running.getPort()));
		}
		return running;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Base address for URLs the server hands out itself (for example download links). */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void register(String host, String path, Handler handler) {
		handlers.put(host + path, handler);
	}

	private void serve(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost();
		if (host == null) {
			host = exchange.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "");
		}
		byte[] body = readAll(exchange.getRequestBody());
		Response response;
		Handler handler = handlers.get(host + uri.getPath());
		if (handler != null) {
			response = handler.handle(exchange.getRequestMethod(), uri, body);
		} else {
			response = file(new File(new File(DATA, host), uri.getPath()));
		}
		if (response.contentType != null) {
			exchange.getResponseHeaders().set("Content-Type", response.contentType);
		}
		exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(response.body);
		out.close();
	}

	/** The file's bytes, or 404 when there is no such file. */
	public static Response file(File file) throws IOException {
		if (!file.isFile()) {
			return new Response(404, "text/plain", new byte[0]);
		}
		String type = Files.probeContentType(file.toPath());
		return new Response(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
