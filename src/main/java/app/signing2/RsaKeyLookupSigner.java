/*
 * Finds an RSA private key by searching for a private RSA token object whose CKA_MODULUS equals
 * the certificate's modulus, in a single init, find, finish sequence on the session.
 */
package app.signing2;

import certificate.CertificateWrapper;
import app.token.ObjectWrapper;
import app.token.SessionWrapper;

import java.security.interfaces.RSAPublicKey;

import org.bouncycastle.util.Arrays;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class RsaKeyLookupSigner implements SignerStrategy {

    private static final XLogger log = XLoggerFactory.getXLogger(RsaKeyLookupSigner.class);

    @Override
    public ObjectWrapper apply(SessionWrapper session, CertificateWrapper cert) throws Exception {
        log.entry(session);
        log.debug("PKCS 11 SIGNING WITH: " + cert.toString() + " SESSION " + session);

        byte[] modulus = ((RSAPublicKey) cert.getPublicKey()).getModulus().toByteArray();

        // toByteArray adds a leading sign byte when the top bit is set: a 2048-bit modulus yields
        // 257 bytes, 257 % 8 = 1, so the first byte is dropped to leave 256.
        if (modulus.length % 8 != 0) {
            modulus = Arrays.copyOfRange(modulus, 1, modulus.length);
        }

        // CKA_CLASS, CKA_KEY_TYPE, CKA_TOKEN, CKA_MODULUS
        int[] attributes = new int[]{0, 256, 1, 288};
        // CKO_PRIVATE_KEY, CKK_RSA, token object, modulus
        Object[] templates = new Object[]{3, 0, true, modulus};

        // The search is started, one object taken and the search finished before the null check,
        // so the find is closed whether or not a key matched. If several keys share the modulus,
        // only the first one returned is used.
        session.initFind(attributes, templates);

        ObjectWrapper key = session.findObject();
        session.finishFind();

        if (key != null) {
            return key;
        } else {
            throw new Exception("Na karte sa nenašiel privátny kľúč");
        }
    }
}
