/*
 * Stand-in for the remote DocumentProvider registry service (SOAP service of the namespace
 * http://web.qsign.brisarex.com/QSign/RegistryIntegration, /wsdl/DocumentProvider_v2.wsdl) that QSign's
 * "-sign -ws URL -in ID -getToken T -setToken T" job (app.document.ServiceDocument) fetches documents from and
 * uploads signatures to. No such server can be had; this one keeps documents in memory, hands them out by id and
 * stores what is uploaded (signatures, failure reports). A JAX-WS endpoint of the client's own service endpoint
 * interface (com.brisarex.qsign.wsclient.IDocumentProvider), published with jaxws-rt on a loopback port.
 *
 * Start: java -cp <classpath> com.brisarex.qsign.registryintegration.DocumentProviderServer
 *            [--port 18081] [--doc ID=path]... [--out DIR]
 * (the port may also come from -Ddocumentprovider.port=N). The endpoint is http://127.0.0.1:PORT/DocumentProvider;
 * a document's name is its file's name; with --out every upload is also written into DIR.
 */
package com.brisarex.qsign.registryintegration;

import com.brisarex.qsign.qsigncommons.Mimetypes;
import com.brisarex.qsign.wsclient.GetDocumentResponseType;
import com.brisarex.qsign.wsclient.IDocumentProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@WebService(endpointInterface = "com.brisarex.qsign.wsclient.IDocumentProvider",
		targetNamespace = "http://web.qsign.brisarex.com/QSign/RegistryIntegration",
		serviceName = "DocumentProvider", portName = "DocumentProviderPort",
		wsdlLocation = "wsdl/DocumentProvider_v2.wsdl")
public class DocumentProviderServer implements IDocumentProvider {

	private static final Logger LOG = LoggerFactory.getLogger(DocumentProviderServer.class);

	public static final int DEFAULT_PORT = 18081;

	/** A document the server hands out. */
	public static final class StoredDocument {
		public final String name;
		public final String mimeType;
		public final byte[] content;

		public StoredDocument(String name, String mimeType, byte[] content) {
			this.name = name;
			this.mimeType = mimeType;
			this.content = content;
		}
	}

	/** A signature uploaded for a document. */
	public static final class Upload {
		public final String token;
		public final String id;
		public final byte[] content;
		public final String mimeType;

		Upload(String token, String id, byte[] content, String mimeType) {
			this.token = token;
			this.id = id;
			this.content = content;
			this.mimeType = mimeType;
		}
	}

	private final Map<String, StoredDocument> documents = new ConcurrentHashMap<>();
	private final Map<String, Upload> signatures = new ConcurrentHashMap<>();
	private final Map<String, String> failures = new ConcurrentHashMap<>();
	private final File outputDir;
	private Endpoint endpoint;
	private HttpServer httpServer;

	public DocumentProviderServer() {
		this(null);
	}

	/** @param outputDir folder every upload is also written into, or null */
	public DocumentProviderServer(File outputDir) {
		this.outputDir = outputDir;
	}

	public void addDocument(String id, String name, String mimeType, byte[] content) {
		documents.put(id, new StoredDocument(name, mimeType, content));
	}

	/** Adds the file as the document ID; its name is the file's name. */
	public void addDocument(String id, Path file) throws IOException {
		String name = file.getFileName().toString();
		addDocument(id, name, Mimetypes.resolveMimetype(name), Files.readAllBytes(file));
	}

	/** The signature last uploaded under the id (QSign uploads under the document's name), or null. */
	public Upload getSignature(String id) {
		return signatures.get(id);
	}

	/** The failure description last reported for the id, or null. */
	public String getFailure(String id) {
		return failures.get(id);
	}

	/** Publishes the service on the loopback port (0 = any free port); returns the endpoint address. */
	public String publish(int port) throws IOException {
		httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		endpoint = Endpoint.create(this);
		endpoint.publish(httpServer.createContext("/DocumentProvider"));
		httpServer.start();
		String address = "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/DocumentProvider";
		LOG.info("DocumentProvider stand-in listens at {}", address);
		return address;
	}

	public void stop() {
		if (endpoint != null) {
			endpoint.stop();
			httpServer.stop(0);
		}
	}

	@Override
	public GetDocumentResponseType getDocument(String token, String id) {
		StoredDocument document = documents.get(id);
		LOG.info("GetDocument id={} -> {}", id, document == null ? "not found" : document.name);
		if (document == null) {
			throw new WebServiceException("Document not found: " + id);
		}
		GetDocumentResponseType response = new GetDocumentResponseType();
		response.setName(document.name);
		response.setMimeType(document.mimeType);
		response.setContent(document.content);
		return response;
	}

	@Override
	public void uploadSignature(String token, String id, byte[] content, String mimeType) {
		if (content == null || content.length == 0) {
			throw new WebServiceException("Empty signature for: " + id);
		}
		signatures.put(id, new Upload(token, id, content, mimeType));
		LOG.info("UploadSignature id={} mimeType={} bytes={}", id, mimeType, content.length);
		write("signature-" + id, content);
	}

	@Override
	public void signingFailed(String token, String id, String description) {
		failures.put(id, String.valueOf(description));
		LOG.info("SigningFailed id={} description={}", id, description);
		write("failure-" + id + ".txt", String.valueOf(description).getBytes(StandardCharsets.UTF_8));
	}

	private void write(String fileName, byte[] bytes) {
		if (outputDir == null) {
			return;
		}
		try {
			Files.createDirectories(outputDir.toPath());
			Files.write(outputDir.toPath().resolve(fileName.replaceAll("[^A-Za-z0-9._-]", "_")), bytes);
		} catch (IOException e) {
			LOG.error("Cannot write " + fileName, e);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.getInteger("documentprovider.port", DEFAULT_PORT);
		File out = null;
		Map<String, Path> docs = new java.util.LinkedHashMap<>();
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if (i + 1 >= args.length) {
				throw new IllegalArgumentException("Missing value of " + arg);
			}
			String value = args[++i];
			switch (arg) {
			case "--port":
				port = Integer.parseInt(value);
				break;
			case "--out":
				out = new File(value);
				break;
			case "--doc":
				int eq = value.indexOf('=');
				if (eq <= 0) {
					throw new IllegalArgumentException("--doc expects ID=path: " + value);
				}
				docs.put(value.substring(0, eq), Paths.get(value.substring(eq + 1)));
				break;
			default:
				throw new IllegalArgumentException("Unknown argument " + arg
						+ " (use --port N, --doc ID=path, --out DIR)");
			}
		}
		DocumentProviderServer server = new DocumentProviderServer(out);
		for (Map.Entry<String, Path> doc : docs.entrySet()) {
			server.addDocument(doc.getKey(), doc.getValue());
		}
		System.out.println("DocumentProvider stand-in: " + server.publish(port) + " documents " + docs.keySet());
	}
}
