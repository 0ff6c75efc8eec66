/*
 * Stand-in for the remote QConversion web service ("Zaručená konverzia", SOAP service of the namespace
 * http://webservices.server.qconversion.brisarex.com/, /wsdl/QConversionWebService.wsdl) that QSign's
 * "-ws URL -qconversion N -in ID" and "-hashmode" jobs (app.document.ConversionDocument, app.output.ConversionUploader)
 * fetch documents and document hashes from and upload signed conversion records, error messages and signing
 * certificates to. No such server can be had; this one keeps documents in memory, hands them out by id (the hash is
 * the SHA-256 digest of the document's content) and stores what is uploaded. A JAX-WS endpoint of the client's own
 * service endpoint interface (com.brisarex.qsign.wsclient.qconversionws.QConversionWebService), published with
 * jaxws-rt on a loopback port.
 *
 * Start: java -cp <classpath> com.brisarex.qconversion.server.webservices.QConversionWebServiceServer
 *            [--port 18082] [--doc ID=path]... [--out DIR]
 * (the port may also come from -Dqconversion.port=N). The endpoint is http://127.0.0.1:PORT/QConversionWebService
 * (QSign takes a -ws URL containing "QConversionWebService" for this service); with --out every upload is also
 * written into DIR.
 */
package com.brisarex.qconversion.server.webservices;

import com.brisarex.qsign.wsclient.qconversionws.GetDocumentHashResult;
import com.brisarex.qsign.wsclient.qconversionws.GetDocumentResult;
import com.brisarex.qsign.wsclient.qconversionws.QConversionWebService;
import com.brisarex.qsign.wsclient.qconversionws.UploadDocumentResult;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@WebService(endpointInterface = "com.brisarex.qsign.wsclient.qconversionws.QConversionWebService",
		targetNamespace = "http://webservices.server.qconversion.brisarex.com/",
		serviceName = "QConversionWebService", portName = "QConversionWebServicePort",
		wsdlLocation = "wsdl/QConversionWebService.wsdl")
public class QConversionWebServiceServer implements QConversionWebService {

	private static final Logger LOG = LoggerFactory.getLogger(QConversionWebServiceServer.class);

	public static final int DEFAULT_PORT = 18082;

	/** A document uploaded for an id (a signed conversion record or document). */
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

	private final Map<String, byte[]> documents = new ConcurrentHashMap<>();
	private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
	private final Map<String, String> errors = new ConcurrentHashMap<>();
	private final Map<String, byte[]> certificates = new ConcurrentHashMap<>();
	private final File outputDir;
	private Endpoint endpoint;
	private HttpServer httpServer;

	public QConversionWebServiceServer() {
		this(null);
	}

	/** @param outputDir folder every upload is also written into, or null */
	public QConversionWebServiceServer(File outputDir) {
		this.outputDir = outputDir;
	}

	public void addDocument(String id, byte[] content) {
		documents.put(id, content);
	}

	public void addDocument(String id, Path file) throws IOException {
		addDocument(id, Files.readAllBytes(file));
	}

	/** The document last uploaded under the id, or null. */
	public Upload getUpload(String id) {
		return uploads.get(id);
	}

	/** The error message last reported for the id, or null. */
	public String getError(String id) {
		return errors.get(id);
	}

	/** The signing certificate last set under the id, or null. */
	public byte[] getCertificate(String id) {
		return certificates.get(id);
	}

	/** Publishes the service on the loopback port (0 = any free port); returns the endpoint address. */
	public String publish(int port) throws IOException {
		httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		endpoint = Endpoint.create(this);
		endpoint.publish(httpServer.createContext("/QConversionWebService"));
		httpServer.start();
		String address = "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/QConversionWebService";
		LOG.info("QConversionWebService stand-in listens at {}", address);
		return address;
	}

	public void stop() {
		if (endpoint != null) {
			endpoint.stop();
			httpServer.stop(0);
		}
	}

	@Override
	public GetDocumentResult getDocument(String token, String id) {
		byte[] content = documents.get(id);
		LOG.info("getDocument id={} -> {}", id, content == null ? "not found" : content.length + " bytes");
		GetDocumentResult result = new GetDocumentResult();
		if (content == null) {
			result.setResultOK(false);
			result.setMessage("Dokument " + id + " neexistuje.");
		} else {
			result.setResultOK(true);
			result.setMessage("OK");
			result.setContent(content);
		}
		return result;
	}

	@Override
	public GetDocumentHashResult getDocumentHash(String token, String id) {
		byte[] content = documents.get(id);
		LOG.info("getDocumentHash id={} -> {}", id, content == null ? "not found" : content.length + " bytes");
		if (content == null) {
			throw new WebServiceException("Dokument " + id + " neexistuje.");
		}
		GetDocumentHashResult result = new GetDocumentHashResult();
		try {
			result.setHashdata(MessageDigest.getInstance("SHA-256").digest(content));
		} catch (NoSuchAlgorithmException e) {
			throw new WebServiceException(e);
		}
		return result;
	}

	@Override
	public UploadDocumentResult uploadDocument(String token, String id, byte[] content, String mimeType) {
		UploadDocumentResult result = new UploadDocumentResult();
		if (content == null || content.length == 0) {
			result.setResultOK(false);
			result.setMessage("Prázdny dokument " + id + ".");
			return result;
		}
		uploads.put(id, new Upload(token, id, content, mimeType));
		LOG.info("uploadDocument id={} mimeType={} bytes={}", id, mimeType, content.length);
		write("upload-" + id, content);
		result.setResultOK(true);
		result.setMessage("OK");
		return result;
	}

	@Override
	public void errorMessage(String token, String id, String message) {
		errors.put(id, String.valueOf(message));
		LOG.info("errorMessage id={} message={}", id, message);
		write("error-" + id + ".txt", String.valueOf(message).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public void setSignCertificate(String id, byte[] certificate) {
		if (certificate == null || certificate.length == 0) {
			throw new WebServiceException("Prázdny certifikát pre " + id + ".");
		}
		certificates.put(id, certificate);
		LOG.info("setSignCertificate id={} bytes={}", id, certificate.length);
		write("certificate-" + id + ".cer", certificate);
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
		int port = Integer.getInteger("qconversion.port", DEFAULT_PORT);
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
		QConversionWebServiceServer server = new QConversionWebServiceServer(out);
		for (Map.Entry<String, Path> doc : docs.entrySet()) {
			server.addDocument(doc.getKey(), doc.getValue());
		}
		System.out.println("QConversionWebService stand-in: " + server.publish(port) + " documents " + docs.keySet());
	}
}
