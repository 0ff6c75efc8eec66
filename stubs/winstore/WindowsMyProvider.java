/*
 * Stand-in for the Windows certificate store ("Windows-MY" key store of Java's SunMSCAPI provider, which exists only on
 * Windows). The program asks for it with KeyStore.getInstance("Windows-MY") without naming a provider
 * (app.keystore.WindowsCertificateTable, DSS's MSCAPISignatureToken behind app.signer.MscapiSignerToken), so this
 * provider only has to be installed: Security.addProvider(new winstore.WindowsMyProvider()), or a line
 * security.provider.N=winstore.WindowsMyProvider in a file given with -Djava.security.properties=FILE.
 * Own code: the store's certificates and keys are those of the PKCS#12 file named by the system property
 * qsign.windowsMy.file (password: qsign.windowsMy.password, default empty). Like the Windows store, it hands out the
 * keys whatever password the caller gives, and it can't be written.
 */
package winstore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;

public final class WindowsMyProvider extends Provider {

    public static final String NAME = "QSignWindowsMyStandIn";
    public static final String FILE_PROPERTY = "qsign.windowsMy.file";
    public static final String PASSWORD_PROPERTY = "qsign.windowsMy.password";

    public WindowsMyProvider() {
        super(NAME, "1.0", "Windows-MY key store read from a PKCS#12 file (stand-in for SunMSCAPI)");
        put("KeyStore.Windows-MY", WindowsMyKeyStore.class.getName());
    }

    public static final class WindowsMyKeyStore extends KeyStoreSpi {

        private KeyStore store;
        private char[] password = new char[0];

        @Override
        public void engineLoad(InputStream stream, char[] ignored) throws IOException, NoSuchAlgorithmException, CertificateException {
            String file = System.getProperty(FILE_PROPERTY);
            password = System.getProperty(PASSWORD_PROPERTY, "").toCharArray();
            try {
                store = KeyStore.getInstance("PKCS12");
            } catch (KeyStoreException e) {
                throw new IOException(e);
            }
            // With qsign.windowsMy.file unset or empty, the store loads with no entries, whereas
            // the Windows store lists the user's personal certificates.
            if (file == null || file.isEmpty()) {
                store.load(null, null);
                return;
            }
            try (InputStream in = new FileInputStream(file)) {
                store.load(in, password);
            }
        }

        private KeyStore store() throws KeyStoreException {
            if (store == null) {
                throw new KeyStoreException("Uninitialized keystore");
            }
            return store;
        }

        @Override
        public Key engineGetKey(String alias, char[] ignored) throws NoSuchAlgorithmException, UnrecoverableKeyException {
            try {
                return store().getKey(alias, password);
            } catch (KeyStoreException e) {
                return null;
            }
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            try {
                return store().getCertificateChain(alias);
            } catch (KeyStoreException e) {
                return null;
            }
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            try {
                return store().getCertificate(alias);
            } catch (KeyStoreException e) {
                return null;
            }
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            try {
                return store().getCreationDate(alias);
            } catch (KeyStoreException e) {
                return null;
            }
        }

        @Override
        public Enumeration<String> engineAliases() {
            try {
                return store().aliases();
            } catch (KeyStoreException e) {
                return Collections.emptyEnumeration();
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            try {
                return store().containsAlias(alias);
            } catch (KeyStoreException e) {
                return false;
            }
        }

        @Override
        public int engineSize() {
            try {
                return store().size();
            } catch (KeyStoreException e) {
                return 0;
            }
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            try {
                return store().isKeyEntry(alias);
            } catch (KeyStoreException e) {
                return false;
            }
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            try {
                return store().isCertificateEntry(alias);
            } catch (KeyStoreException e) {
                return false;
            }
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            try {
                return store().getCertificateAlias(cert);
            } catch (KeyStoreException e) {
                return null;
            }
        }

        /**
         * SunMSCAPI's Windows-MY adds and removes entries in the Windows store through this call
         * and the other setters and engineDeleteEntry; here each of them throws KeyStoreException.
         */
        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] pass, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("The Windows-MY stand-in is read-only");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("The Windows-MY stand-in is read-only");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("The Windows-MY stand-in is read-only");
        }

        @Override
        public void engineDeleteEntry(String alias) throws KeyStoreException {
            throw new KeyStoreException("The Windows-MY stand-in is read-only");
        }

        @Override
        public void engineStore(OutputStream stream, char[] pass) {
            // SunMSCAPI accepts a store call with a null stream and does nothing, since its
            // changes already sit in the Windows store; here every call throws
            // UnsupportedOperationException.
            throw new UnsupportedOperationException("The Windows-MY stand-in is read-only");
        }
    }
}
