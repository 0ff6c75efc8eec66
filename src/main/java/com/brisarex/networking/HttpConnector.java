/*
 * Base for HTTP clients that fetch or post bytes over a connection built from network settings,
 * including an optional HTTP or SOCKS proxy. Subclasses supply prepareConnection, which runs on
 * each connection before use, and getAcceptedContentTypes, which every successful response's
 * content type is checked against. openConnection calls createProxy for every connection.
 * createProxy rewrites proxy system properties and the default Authenticator, which is state
 * shared by the whole JVM. createKeyStore and decodePem build an in-memory key store from PEM key
 * bytes and certificate bytes.
 */
package com.brisarex.networking;

import certificate.CertificateParser;
import resources.ApplicationResources;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.NetworkConnectionSettings;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.NetworkConnectionType;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.NetworkRunEntitySettings;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.util.io.pem.PemObject;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

import sun.net.www.protocol.http.AuthCacheImpl;
import sun.net.www.protocol.http.AuthCacheValue;

public abstract class HttpConnector {

    private static final XLogger LOGGER = XLoggerFactory.getXLogger(HttpConnector.class);

    /**
     * May be null; openConnection then uses no proxy and keeps the default timeouts.
     */
    private final NetworkRunEntitySettings settings;

    /**
     * Sent as the Content-type header of POST requests and left unset when null.
     */
    protected String contentType;

    public HttpConnector(NetworkRunEntitySettings settings, String contentType) {
        this.settings = settings;
        this.contentType = contentType;
    }

    /**
     * Issues a GET and follows at most five 302 or 303 redirects.
     */
    protected byte[] fetch(String url) throws Exception {
        return fetchFollowingRedirects(url, 0);
    }

    /**
     * count is the number of redirects already followed. Calls with 0 through 5 proceed, and the
     * call after a fifth redirect sees 6 and throws, so at most six requests are made.
     */
    private byte[] fetchFollowingRedirects(String url, int count) throws IOException, MalformedURLException, Exception, RuntimeException {
        if (count > 5) {
            throw new RuntimeException("Too many redirects");
        }
        HttpURLConnection con = openConnection(new URL(url), this.settings);
        prepareConnection(con);
        con.connect();
        String contentType = con.getContentType();
        LOGGER.debug("Response Content-Type {} Address {}", contentType, url);
        // Handles 302 and 303 responses that reach this point, such as an http-to-https switch
        // that HttpURLConnection does not follow by itself. The next hop goes to the Location
        // header, and any other code except 200 throws below.
        if (con.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP || con.getResponseCode() == HttpURLConnection.HTTP_SEE_OTHER) {
            String newUrl = con.getHeaderField("Location");
            if (StringUtils.isEmpty(newUrl)) {
                throw new RuntimeException("No Loaction header found");
            }
            return fetchFollowingRedirects(newUrl, count + 1);

        }
        if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new RuntimeException(String.format(ApplicationResources.strings.httpGetErrorFormat(),
                    url, con.getResponseCode(), con.getResponseMessage()));
        }

        con.getContentLength();
        // The content type is read per connection, so only the final response after redirects is
        // checked.
        checkContentType(contentType);
        return IOUtils.toByteArray(con);
    }

    /**
     * Posts body and returns the response bytes on 200. A null body is refused before any
     * connection opens.
     */
    protected byte[] post(String url, byte[] body) throws Exception {

        if (body == null) {
            throw new RuntimeException("content could not be null");
        }

        URL obj = new URL(url);
        HttpURLConnection con = openConnection(obj, this.settings);
        prepareConnection(con);

        con.setDoOutput(true);

        con.setDoInput(true);

        con.setRequestMethod("POST");
        if (contentType != null) {
            con.setRequestProperty("Content-type", contentType);
        }
        // The length is declared from the byte count, so a 120-byte body sends Content-length 120.
        con.setRequestProperty("Content-length", String.valueOf(body.length));
        try (OutputStream os = con.getOutputStream()) {

            os.write(body);
            os.flush();

            // Reading the response code sends the request and waits for the answer, which is why
            // it comes after the body is written and flushed.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // onResponse runs before the content-type check, so it also runs for a 200
                // response whose type is then rejected.
                onResponse();
                checkContentType(con.getContentType());
                return IOUtils.toByteArray(con);
            }

            throw new RuntimeException(String.format(ApplicationResources.strings.httpPostErrorFormat(),
                    url, con.getResponseCode(), con.getResponseMessage()));
        }

    }

    /**
     * Skipped when the subclass returns null or an empty list. Otherwise the received value is
     * lower-cased and must equal an entry exactly, so a header that carries parameters such as a
     * charset does not match; a null value is rejected too.
     */
    private void checkContentType(String contenType) {
        List<String> accepted = getAcceptedContentTypes();
        if (accepted != null && !accepted.isEmpty()) {
            if (contenType == null) {
                throw new InvalidContentTypeException(String.format("Received null content-type. Supported content types: %s",
                        Joiner.on(",").join(accepted)));
            } else if (!accepted.contains(contenType.toLowerCase())) {
                throw new InvalidContentTypeException(String.format("Not expected content-type %s supported content types: %s",
                        contenType, Joiner.on(",").join(accepted)));

            }
        }
    }

    protected abstract List<String> getAcceptedContentTypes();

    protected abstract void prepareConnection(URLConnection conn) throws Exception;

    protected void onResponse() {
    }

    /**
     * Builds an in-memory JKS store. It holds the certificate under alias certificate and the
     * private key under alias key, protected by password, with that certificate as a one-element
     * chain. The key must be RSA in PKCS#8 form inside PEM.
     */
    protected KeyStore createKeyStore(byte[] keyData, byte[] certificateData, char[] password)
            throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException, InvalidKeySpecException {
        KeyStore host = KeyStore.getInstance("JKS");
        // Loading from null creates an empty store; entries cannot be set before a load.
        host.load(null, password);
        final X509Certificate cert = CertificateParser.parseCertificate(certificateData);
        host.setCertificateEntry("certificate", cert);

        byte[] prKey = decodePem(keyData);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(prKey);
        PrivateKey pk = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
        host.setKeyEntry("key", pk, password, new Certificate[]{cert});
        return host;
    }

    /**
     * Returns the decoded body of the first PEM object in the bytes; any later objects are
     * ignored.
     */
    protected byte[] decodePem(byte[] p12Data) throws IOException {
        try (ByteArrayInputStream is = new ByteArrayInputStream(p12Data);) {
            final InputStreamReader inputStreamReader = new InputStreamReader(is);
            PEMParser parser = new PEMParser(inputStreamReader);
            PemObject obj = parser.readPemObject();
            return obj.getContent();
        }
    }

    /**
     * Returns absent for null settings, a DIRECT connection type, or a missing port, which is
     * logged. HTTP sets both the http and https proxy properties, with nonProxyHosts applied only
     * to http; SOCKET sets the SOCKS properties; any other type throws.
     */
    public static Optional<Proxy> createProxy(final NetworkConnectionSettings settings) {
        // The auth cache and the default Authenticator are reset on every call, so cached
        // credentials from an earlier proxy setup are dropped.
        AuthCacheValue.setAuthCache(new AuthCacheImpl());
        Authenticator.setDefault(null);
        Proxy proxy = null;
        if (settings != null) {
            if (!settings.getConnectionType().value().equalsIgnoreCase(NetworkConnectionType.DIRECT.value())) {
                if (settings.getPort() == null) {
                    LOGGER.error("nie je definovany port v konfiguracnom subore");
                    return Optional.absent();
                }
                System.setProperty("proxySet", "true");
                Proxy.Type type;
                if (settings.getConnectionType().value().equalsIgnoreCase(NetworkConnectionType.HTTP.value())) {
                    type = Proxy.Type.HTTP;
                    System.setProperty("http.proxyHost", settings.getAddress());
                    System.setProperty("http.proxyPort", Integer.toString(settings.getPort()));
                    // A missing user name or password becomes an empty string, because
                    // System.setProperty rejects null values.
                    System.setProperty("http.proxyUser", Optional.fromNullable(settings.getUserName()).or(""));
                    System.setProperty("http.proxyPassword", Optional.fromNullable(settings.getPassword()).or(""));
                    System.setProperty("https.proxyHost", settings.getAddress());
                    System.setProperty("https.proxyPort", Integer.toString(settings.getPort()));
                    System.setProperty("https.proxyUser", Optional.fromNullable(settings.getUserName()).or(""));
                    System.setProperty("https.proxyPassword", Optional.fromNullable(settings.getPassword()).or(""));
                    if (settings.getNonProxyHosts() != null) {
                        System.setProperty("http.nonProxyHosts", settings.getNonProxyHosts());
                    }

                } else if (settings.getConnectionType().value().equalsIgnoreCase(NetworkConnectionType.SOCKET.value())) {
                    type = Proxy.Type.SOCKS;
                    System.setProperty("socksProxyHost", settings.getAddress());
                    System.setProperty("socksProxyPort", Integer.toString(settings.getPort()));
                    System.setProperty("java.net.socks.username", Optional.fromNullable(settings.getUserName()).or(""));
                    System.setProperty("java.net.socks.password", Optional.fromNullable(settings.getPassword()).or(""));

                } else {
                    throw new RuntimeException("nepodporovany typ konekcie");
                }
                final InetSocketAddress address = new InetSocketAddress(settings.getAddress(), settings.getPort());
                proxy = new Proxy(type, address);

                // Installed JVM-wide; it reads settings each time an authentication challenge
                // arrives.
                Authenticator authenticator = new Authenticator() {

                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        // only the proxy gets its login (a SOCKS proxy asks as a server)
                        if (getRequestorType() != RequestorType.PROXY && !"SOCKS5".equals(getRequestingProtocol())) {
                            return null;
                        }
                        char[] pass = Optional.fromNullable(settings.getPassword()).or("").toCharArray();
                        return new PasswordAuthentication(settings.getUserName(), pass);
                    }
                };
                Authenticator.setDefault(authenticator);

            }
        }
        return Optional.fromNullable(proxy);

    }

    /**
     * A proxy is used only when createProxy returns one, and timeouts are applied only when
     * settings are given.
     */
    public static HttpURLConnection openConnection(URL url, NetworkRunEntitySettings settings) throws IOException {
        HttpURLConnection con;
        final Optional<Proxy> proxyOpt = settings == null ? Optional.<Proxy> absent()
                : createProxy(settings.getProxy());
        if (proxyOpt.isPresent()) {
            con = (HttpURLConnection) url.openConnection(proxyOpt.get());
        } else {
            con = (HttpURLConnection) url.openConnection();
        }
        if (settings != null) {
            con.setConnectTimeout(settings.getConnectTimeout());
            con.setReadTimeout(settings.getReadTimeout());
        }
        return con;

    }

}
