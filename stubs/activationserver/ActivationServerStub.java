/*
 * Stand-in for the vendor's activation server (AppActivator's SOAP 1.1 operation "activate" in namespace
 * urn:qsign:activation, at UserPreferences' activationUrl), which can't be had here. Own code: an HTTP server on a
 * loopback port that answers every activation request with INVALID_PRODUCT_KEY and no licence. It always refuses.
 * Start: java activationserver.ActivationServerStub [port] (default 18931); the URL is http://127.0.0.1:PORT/activation
 */
package activationserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class ActivationServerStub {

    public static final int DEFAULT_PORT = 18931;
    public static final String PATH = "/activation";

    private static final String REFUSAL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:act=\"urn:qsign:activation\"><soapenv:Body><act:activateResponse>"
            + "<act:result>INVALID_PRODUCT_KEY</act:result></act:activateResponse></soapenv:Body></soapenv:Envelope>";

    private ActivationServerStub() {
    }

    /** Starts the server on the loopback port (0: any free port); its URL is http://127.0.0.1:PORT/activation. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, ActivationServerStub::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            in.readAllBytes();
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        byte[] body = REFUSAL.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        HttpServer server = start(port);
        System.out.println("Activation server stand-in (always refuses): http://127.0.0.1:"
                + server.getAddress().getPort() + PATH);
    }
}
