/*
 * Stand-in for a remote time-stamp authority (the RFC 3161 server that the settings' timeStampRunEntitySettings /
 * tsServerInfo / webAddress and the user's time-stamp servers name), which can't be had here. Own code: an HTTP
 * server on a loopback port that answers every POST of an RFC 3161 request (application/timestamp-query) with a
 * time-stamp response (application/timestamp-reply) made by BouncyCastle's TimeStampResponseGenerator.
 * The TSA key and certificate are generated at start, or loaded from a PKCS#12 file given as argument.
 * Start: java tsaserver.TsaServerStub [port] [tsa.p12 password]   (default port 3180; URL http://127.0.0.1:PORT/)
 */
package tsaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

public final class TsaServerStub implements AutoCloseable {

    public static final int DEFAULT_PORT = 3180;

    /** Policy given to tokens whose request names none (ETSI EN 319 421 best-practices policy). */
    public static final String DEFAULT_POLICY = "0.4.0.2023.1.1";

    private final HttpServer server;
    private final PrivateKey key;
    private final X509Certificate certificate;
    private final AtomicLong serial = new AtomicLong(System.currentTimeMillis());

    private TsaServerStub(int port, PrivateKey key, X509Certificate certificate) throws IOException {
        this.key = key;
        this.certificate = certificate;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    /** Starts a server with a new TSA key and certificate; port 0 takes a free port. */
    public static TsaServerStub start(int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        return new TsaServerStub(port, pair.getPrivate(), createCertificate(pair));
    }

    /** Starts a server with the first key entry of a PKCS#12 file. */
    public static TsaServerStub start(int port, String pkcs12Path, char[] password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(pkcs12Path)) {
            store.load(in, password);
        }
        for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements(); ) {
            String alias = aliases.nextElement();
            if (store.isKeyEntry(alias)) {
                return new TsaServerStub(port, (PrivateKey) store.getKey(alias, password),
                        (X509Certificate) store.getCertificate(alias));
            }
        }
        throw new IllegalArgumentException("No key entry in " + pkcs12Path);
    }

    private static X509Certificate createCertificate(KeyPair pair) throws Exception {
        // The TSA certificate is self-issued, so it chains to no certification authority.
        X500Name name = new X500Name("CN=QSign test TSA, O=QSign stand-in, C=SK");
        Date from = new Date(System.currentTimeMillis() - 24L * 3600 * 1000);
        Date to = new Date(System.currentTimeMillis() + 3650L * 24 * 3600 * 1000);
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(System.nanoTime()),
                from, to, name, pair.getPublic());
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(false));
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
        builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
        ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate());
        return new JcaX509CertificateConverter().getCertificate(builder.build(signer));
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    /** Builds the RFC 3161 response to an encoded request. */
    public byte[] respond(byte[] encodedRequest) throws Exception {
        TimeStampRequest request = new TimeStampRequest(encodedRequest);
        // Any policy the request names goes into the token unchecked, and a request with none gets
        // DEFAULT_POLICY; an RFC 3161 TSA answers a policy it does not support with a rejection
        // status (unacceptedPolicy) instead.
        ASN1ObjectIdentifier policy = request.getReqPolicy() != null ? request.getReqPolicy()
                : new ASN1ObjectIdentifier(DEFAULT_POLICY);
        DigestCalculatorProvider digests = new JcaDigestCalculatorProviderBuilder().build();
        ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(key);
        TimeStampTokenGenerator tokenGenerator = new TimeStampTokenGenerator(
                new JcaSignerInfoGeneratorBuilder(digests).build(signer, certificate),
                digests.get(new org.bouncycastle.asn1.x509.AlgorithmIdentifier(TSPAlgorithms.SHA1)), policy);
        tokenGenerator.addCertificates(new JcaCertStore(Collections.singletonList(certificate)));
        TimeStampResponseGenerator responseGenerator = new TimeStampResponseGenerator(tokenGenerator, TSPAlgorithms.ALLOWED);
        TimeStampResponse response = responseGenerator.generate(request, BigInteger.valueOf(serial.incrementAndGet()), new Date());
        return response.getEncoded();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            byte[] reply;
            try {
                reply = respond(body);
            } catch (Exception e) {
                // A request that cannot be parsed here gets a bare HTTP 400 with no body, where an
                // RFC 3161 server answers over HTTP with a TimeStampResp whose status carries the
                // failure.
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/timestamp-reply");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        } finally {
            exchange.close();
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        TsaServerStub stub = args.length > 2 ? start(port, args[1], args[2].toCharArray()) : start(port);
        System.out.println("TSA stand-in listening at " + stub.getUrl() + " (" + stub.getCertificate().getSubjectX500Principal() + ")");
    }
}
