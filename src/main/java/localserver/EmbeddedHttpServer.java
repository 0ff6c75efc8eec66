/*
 * Runs an HTTP server bound to the loopback address with three endpoints: one reports the version
 * string, one serves a logo image, and one turns GET query parameters into a command run through
 * the inherited dispatchParams. A single instance is kept in a static field. The handlers share
 * two sendResponse helpers, which always answer with status 200 and close the body stream.
 */
package localserver;

import versioning.VersionProperties;

import com.brisarex.qsign.app.utils.ExceptionDialogs;
import com.brisarex.qsign.projectversions.updates.ProjectVersionUpdater;
import com.brisarex.qsign.qsigncommons.resource.QResources;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class EmbeddedHttpServer extends ArgsDispatcher {
	
	private final int port;
	
	private final static XLogger log = XLoggerFactory.getXLogger(EmbeddedHttpServer.class);
	
	private static EmbeddedHttpServer instance = null;
	
	private EmbeddedHttpServer(final int port) {
		this.port = port;
	}
	
	/**
	 * Creates the instance on the first call; later calls return it unchanged and ignore their
	 * port argument.
	 */
	public static EmbeddedHttpServer getInstance(final int port) {
		if (instance == null) {
			instance = new EmbeddedHttpServer(port);
		}
		
		return instance;
	}
	
	public void start() {
		try {
			// Binding to the loopback address means only local clients can connect; a backlog of 0
			// leaves the queue length to the system default.
			final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/version", new VersionHandler());
			server.createContext("/qsign", new QSignHandler());
			server.createContext("/logo", new LogoHandler());
			server.setExecutor(null); // creates a default executor
			server.start();
			log.info("QSign Client embedded http server is running.");
		} catch (final Exception e) {
			// Any failure, such as the port already being in use, is only logged, so the caller
			// continues without a running server.
			log.error("chyba pri starte embedded http servera", e.getMessage());
		}
	}
	
	private class VersionHandler implements HttpHandler {
		
		@Override
		public void handle(final HttpExchange httpExchange) throws IOException {
			// Builds "QSign Client <latest version>-<build number>", reading the build number from
			// the version properties resource on each request.
			final String response = "QSign Client " + ProjectVersionUpdater.getLatestVersion() + "-"
					+ VersionProperties
							.load(EmbeddedHttpServer.class.getResourceAsStream("/" + VersionProperties.versionFileName))
							.getBuildNumber();
			sendResponse(httpExchange, response);
		}
	}
	
	private class LogoHandler implements HttpHandler {
		
		@Override
		public void handle(final HttpExchange httpExchange) throws IOException {
			final byte[] logo = QResources.resourceAsBytes("qsinglogo.png");
			final Headers responseHeaders = httpExchange.getResponseHeaders();
			responseHeaders.add("Access-Control-Allow-Origin", "*");
			responseHeaders.add("Access-Control-Allow-Methods", "GET");
			sendResponse(httpExchange, logo);
		}
	}
	
	private class QSignHandler implements HttpHandler {
		
		@Override
		public void handle(final HttpExchange httpExchange) throws IOException {
			// Only GET requests are processed: the query string is parsed and dispatched as a
			// command, and only after that is OK sent with permissive CORS headers.
			if ("GET".equals(httpExchange.getRequestMethod())) {
				try {
					final Map<String, String> queryParams = parseQuery(httpExchange.getRequestURI().getQuery());
					EmbeddedHttpServer.this.dispatchParams(queryParams);
					final Headers responseHeaders = httpExchange.getResponseHeaders();
					responseHeaders.add("Access-Control-Allow-Origin", "*");
					responseHeaders.add("Access-Control-Allow-Methods", "GET");
					sendResponse(httpExchange, "OK");
				} catch (final java.io.IOException e) {
					// An IOException whose message contains this text is only logged as a warning;
					// every other failure is logged and also shown in an error dialog.
					if (e.getMessage().contains("An established connection was aborted by the software in your host machine")) {
						log.warn(e.getMessage(), e);
					} else {
						log.error(e.getMessage(), e);
						ExceptionDialogs.showError(e);
					}
				} catch (final Exception e) {
					log.error(e.getMessage(), e);
					ExceptionDialogs.showError(e);
				}
			}
		}
	}
	
	/**
	 * Sends status 200 and writes the string's bytes, closing the body stream to complete the
	 * exchange.
	 */
	private static void sendResponse(final HttpExchange httpExchange, final String response) throws IOException {
		httpExchange.sendResponseHeaders(200, response.length());
		final OutputStream os = httpExchange.getResponseBody();
		os.write(response.getBytes());
		os.close();
	}
	
	private static void sendResponse(final HttpExchange httpExchange, final byte[] response) throws IOException {
		httpExchange.sendResponseHeaders(200, response.length);
		final OutputStream os = httpExchange.getResponseBody();
		os.write(response);
		os.close();
	}
	
	/**
	 * Splits the query on & and each pair on =; e.g. "a=1&b" gives {a=1, b=""}, and "a=1=2" keeps
	 * only a=1. A null or empty query yields an immutable empty map.
	 */
	private static Map<String, String> parseQuery(final String query) {
		if (Strings.nullToEmpty(query).isEmpty()) {
			return ImmutableMap.of();
		}
		
		final Map<String, String> result = new HashMap<>();
		for (final String param : query.split("&")) {
			final String[] entry = param.split("=");
			if (entry.length > 1) {
				result.put(entry[0], entry[1]);
			} else {
				result.put(entry[0], "");
			}
		}
		return result;
	}
}
