/*
 * Sends a time-stamp query over HTTP POST through the HttpConnector base class and accepts only a
 * time-stamp reply in return. For HTTPS connections using certificate-token authentication,
 * prepareConnection builds a per-connection TLS context. The client key comes from a PEM key and
 * certificate pair, from a PKCS#11 smart card, or from JKS keystore bytes, checked in that order.
 * The smart-card path installs a SunPKCS11 provider and sets process-wide javax.net.ssl
 * properties, and onResponse removes both for smart-card requests. Every setting is read from
 * settingsSource each time it is needed.
 */
package com.brisarex.networking;

import sylenia.ObtainTsRequest;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.NetworkRunEntitySettings;
import com.brisarex.qsign.web.common.TimeStampServerInfo;
import certificate.CertificateParser;

import java.io.ByteArrayInputStream;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.KeyStoreBuilderParameters;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

import sun.security.pkcs11.SunPKCS11;

public class TimeStampHttpRequest extends HttpConnector {

    private final static XLogger logger = XLoggerFactory.getXLogger(TimeStampHttpRequest.class);

    /**
     * Supplies both the request body (getData) and the server, authentication and key settings
     * (getRequest); nothing from it is cached in this class.
     */
    private final ObtainTsRequest settingsSource;

    public TimeStampHttpRequest(NetworkRunEntitySettings rpc, ObtainTsRequest settingsSource) {
        // The RFC 3161 media type for a time-stamp query, handed to the base connector for the
        // outgoing request.
        super(rpc, "application/timestamp-query");
        this.settingsSource = settingsSource;
    }

    // Logs the presented certificates without validating them.
    private class LoggingTrustManager implements X509TrustManager {

        private X509Certificate[] certificates;

        public LoggingTrustManager(X509Certificate[] certificates) {
            this.certificates = certificates;
        }


        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return certificates;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
            for (X509Certificate x509Certificate : x509Certificates) {
                logger.info(x509Certificate.getSubjectDN().getName());
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) {
            for (X509Certificate x509Certificate : x509Certificates) {
                logger.info(x509Certificate.getSubjectDN().getName());
            }
        }
    }

    public byte[] requestTimeStamp() throws Exception {
        // The server address comes from the request settings and the body is the prepared query
        // bytes; the reply bytes are whatever the base post returns.
        return super.post(settingsSource.getRequest().getServerName(), settingsSource.getData());


    }

    @Override
    protected void prepareConnection(URLConnection connection) throws Exception {
        // Plain HTTP connections and any other authentication type are left as the base connector
        // configured them.
        if (connection instanceof HttpsURLConnection) {
            if (settingsSource.getRequest().getAuthentificationType() == TimeStampServerInfo.AuthentificationType.CERTIFICATE_TOKEN) {
                char[] password;
                // Without a token a fixed one-character password is used, so every key store below
                // still gets a non-null password.
                if (settingsSource.getRequest().getToken() != null) {
                    password = settingsSource.getRequest().getToken().toCharArray();
                } else {
                    password = new char[]{'a'};
                }
                SSLContext sslContext;
                // The branch order decides precedence: a request with a PEM certificate uses this
                // path even when its smart-card flag is set, and the keystore bytes are used only
                // when neither applies.
                if (settingsSource.getRequest().getPemCertificate() != null) {
                    sslContext = SSLContext.getInstance("TLS");
                    // The same password that protects the assembled key store is passed to
                    // kmf.init below to unlock its private key.
                    KeyStore keyStore = super.createKeyStore(settingsSource.getRequest().getPemKey(), settingsSource.getRequest().getPemCertificate(), password);


                    KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
                    kmf.init(keyStore, password);

                    // The server is checked against the JVM default trust store, not against
                    // anything from the request.
                    TrustManager[] trustManagers = defaultTrustManagers();


                    sslContext.init(kmf.getKeyManagers(), trustManagers, null);
                } else if (settingsSource.getRequest().isSmartCard()){
                    sslContext = SSLContext.getInstance("TLS");
                    TrustManager[] trustManagers = defaultTrustManagers();
                    // The token PIN is not passed directly; the callback handler hands it to the
                    // PKCS#11 key store when the store asks for it while loading.
                    KeyStore.Builder builder = KeyStore.Builder.newInstance("PKCS11",
                         createPkcs11Provider(settingsSource.getRequest().getPkcs11Library()),
                            new KeyStore.CallbackHandlerProtection(new PasswordCallbackHandler(password)));

                    KeyStoreBuilderParameters builderParams = new KeyStoreBuilderParameters(builder);

                    // NewSunX509 is used here because it accepts KeyStoreBuilderParameters, while
                    // SunX509 only supports init with a KeyStore and a password.
                    KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("NewSunX509");
                    keyManagerFactory.init(builderParams);

                    sslContext.init(keyManagerFactory.getKeyManagers(), trustManagers, null);
                } else {
                    sslContext = SSLContext.getInstance("TLS");
                    KeyStore keyStore = KeyStore.getInstance("JKS");
                    // The request's certificate bytes are read as a JKS store, and the same
                    // password opens both the store and its keys.
                    keyStore.load(new ByteArrayInputStream(settingsSource.getRequest().getCertificate()), password);


                    KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
                    kmf.init(keyStore, password);

                    // create a default TrustManager
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    // Unlike the other two branches, the client keystore also serves as the trust
                    // store, so the server certificate must chain to an entry inside it.
                    tmf.init(keyStore);


                    sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
                }

                HttpsURLConnection httpsCon = (HttpsURLConnection) connection;
                // Only this connection gets the custom factory; the JVM default socket factory is
                // left unchanged.
                httpsCon.setSSLSocketFactory(sslContext.getSocketFactory());
            }
        }
    }

    private static TrustManager[] defaultTrustManagers() throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Initialising with a null KeyStore makes the factory load the platform's default trust
        // store.
        tmf.init((KeyStore) null);
        return tmf.getTrustManagers();
    }

    /**
     * Answers only the first callback, and only when it is a PasswordCallback; any other callback
     * is ignored rather than rejected, and an empty array fails on the index.
     */
    public static class PasswordCallbackHandler implements CallbackHandler {
        private final char[] password;

        public PasswordCallbackHandler(char[] password) {
            this.password = password;
        }

        @Override
        public void handle(Callback[] callbacks) {
            Callback callback = callbacks[0];
            if (callback instanceof PasswordCallback) {
                PasswordCallback passwordCallback = (PasswordCallback) callback;
                passwordCallback.setPassword(password);
            }
        }
    }

    /**
     * Returns an installed provider whose info text contains the library path, so repeated
     * smart-card requests for one library reuse a single provider.
     */
    public static SunPKCS11 createPkcs11Provider(String library){
        Optional<Provider> any = Arrays.stream(Security.getProviders()).filter(provider -> provider.get("Provider.id info").toString().contains(library)).findAny();
        if (any.isPresent()){
            // When a matching provider already exists, the method returns here without setting the
            // javax.net.ssl properties below.
            return (SunPKCS11)any.get();
        }
        String config = "name = SmartCard\n" +
                "library = " + library;
        // Java 9+ configures the SunPKCS11 provider from an inline configuration ("--" prefix)
        SunPKCS11 pkcs11 = (SunPKCS11) Security.getProvider("SunPKCS11").configure("--" + config);
        // addProvider appends at the lowest priority; SunPKCS11 names a configured instance
        // "SunPKCS11-" plus the config name, which is the prefix removeSmartCardProvider searches
        // for.
        Security.addProvider(pkcs11);
        // These properties are process-wide and remain set until removeSmartCardProvider clears
        // them.
        System.setProperty("javax.net.ssl.keyStoreType", "pkcs11");
        System.setProperty("javax.net.ssl.trustStoreType", "pkcs11");
        System.setProperty("javax.net.ssl.keyStore", "NONE");
        System.setProperty("javax.net.ssl.trustStore", "NONE");
        System.setProperty("javax.net.ssl.keyStoreProvider", pkcs11.getName());
        return pkcs11;
    }

    @Override
    protected void onResponse() {
        // The cleanup depends only on the smart-card flag, so it also runs when the PEM branch
        // handled a request that had the flag set.
        if (settingsSource.getRequest().isSmartCard()) {
            removeSmartCardProvider();
        }
    }

    private void removeSmartCardProvider(){
        Provider pkcs = null;
        Provider[] providers = Security.getProviders();
        // Only the first provider whose name has the SunPKCS11- prefix is removed, so a later
        // smart-card request configures a new one.
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getName().startsWith("SunPKCS11-")) {
                pkcs = providers[i];
                break;
            }
        }
        if (pkcs != null) {
            Security.removeProvider(pkcs.getName());
        }

        // Clearing the five properties returns later connections in the process to the default
        // JSSE key and trust store lookup.
        if (System.getProperty("javax.net.ssl.keyStoreType") != null)
            System.clearProperty("javax.net.ssl.keyStoreType");
        if (System.getProperty("javax.net.ssl.trustStoreType") != null)
            System.clearProperty("javax.net.ssl.trustStoreType");

        if (System.getProperty("javax.net.ssl.keyStore") != null)
            System.clearProperty("javax.net.ssl.keyStore");
        if (System.getProperty("javax.net.ssl.trustStore") != null)
            System.clearProperty("javax.net.ssl.trustStore");

        if (System.getProperty("javax.net.ssl.keyStoreProvider") != null)
            System.clearProperty("javax.net.ssl.keyStoreProvider");
    }

    @Override
    protected List<String> getAcceptedContentTypes() {
        // The RFC 3161 reply media type; it is the only content type listed.
        return Arrays.asList("application/timestamp-reply");
    }
}
