/*
 * Downloads the bytes at the request's URL with a GET that follows 302 and 303 redirects and
 * accepts any content type. For HTTPS it installs its own TLS socket factory only when the
 * request's force-refresh flag is set; otherwise the connection keeps its default factory. No
 * Content-type is configured, since the base receives null.
 */
package com.brisarex.networking;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.NetworkRunEntitySettings;
import sylenia.DownloadCommonDataRequest;

import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class TrustAllDownloader extends HttpConnector {

    private static final XLogger LOGGER2 = XLoggerFactory.getXLogger(TrustAllDownloader.class);
    private final DownloadCommonDataRequest settings2;
    // Validates server certificates against the platform's default trust store; installed only when the request enables it.
    TrustManager[] trustManagers = new TrustManager[]{defaultTrustManager()};

    /**
     * Returns the first X509 trust manager from the platform factory, initialised with the default
     * trust store. If none exists or the factory fails, constructing the downloader fails with
     * IllegalStateException.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
            throw new IllegalStateException("No default X509TrustManager available");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public TrustAllDownloader(NetworkRunEntitySettings settings, DownloadCommonDataRequest settings2) {
        super(settings, null);
        this.settings2 = settings2;
    }

    public byte[] download() throws Exception {
        return super.fetch(settings2.getUrl());
    }

    @Override
    protected void prepareConnection(URLConnection conn) throws Exception {
        // Plain HTTP connections are left untouched.
        if (conn instanceof HttpsURLConnection) {
            if (settings2.getForceRefresh()) {
                SSLContext sc;
                // A new TLS context is built for each connection, using the trust managers above
                // and a new SecureRandom.
                sc = SSLContext.getInstance("TLS");
                sc.init(null, trustManagers, new SecureRandom());
                ((HttpsURLConnection) conn).setSSLSocketFactory(sc.getSocketFactory());
            }

        }
    }

    @Override
    protected List<String> getAcceptedContentTypes() {
        // Returning null turns off the content-type check in the base class.
        return null;
    }
}
