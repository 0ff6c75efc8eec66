/*
 * Finds the private key for a certificate in two steps. It first locates the certificate object
 * whose encoded bytes match and reads its CKA_ID, then searches for the private key carrying that
 * same CKA_ID. Each step accepts exactly one match and otherwise throws
 * CannotFindPrivateKeyException with the count found.
 */
package app.signing2;

import certificate.CertificateWrapper;
import app.token.AttributeTemplate;
import app.token.ObjectWrapper;
import app.token.SessionWrapper;

import com.brisarex.crypto.exceptions.CannotFindPrivateKeyException;

import java.util.List;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class CertificateLookupSigner implements SignerStrategy {

    private static final XLogger log = XLoggerFactory.getXLogger(CertificateLookupSigner.class);

    @Override
    public ObjectWrapper apply(SessionWrapper session, CertificateWrapper cert) throws Exception {
        log.entry(session);
        log.debug("PKCS 11 SIGNING WITH: " + cert.toString() + " SESSION " + session);

        ObjectWrapper key = findPrivateKey(session, findCertificateKeyId(session, cert));

        log.exit(key);
        return key;
    }

    private ObjectWrapper findPrivateKey(SessionWrapper session, byte[] id) throws Exception {
        List<ObjectWrapper> keys = session.findObjects(AttributeTemplate.privateKeyTemplate(id));
        // Zero keys and several keys with the same CKA_ID both fail; e.g. two private keys sharing
        // an ID put a count of 2 in the message.
        if (keys.size() == 1) {
            return keys.get(0);
        }

        throw new CannotFindPrivateKeyException("Na karte nie je možné nájsť privátny kľúč prislúchajúci k verejnému kľúču. Počet nájdených privátnych kľúčov: " + keys.size());
    }

    public byte[] findCertificateKeyId(SessionWrapper session, CertificateWrapper cert) throws Exception {
        List<ObjectWrapper> objects = session.findObjects(AttributeTemplate.certificateTemplate(cert.getEncoded()));
        if (objects.size() == 1) {
            // A certificate object without CKA_ID yields null here and cannot be linked to a key.
            byte[] id = objects.get(0).getByteAttribute(258 /* CKA_ID */);
            if (id == null) {
                throw new CannotFindPrivateKeyException("Certifikát neobsahuje vyplnené CKA_ID. Identifikátor certifikátu: " + objects.get(0));
            }
            return id;
        }

        throw new CannotFindPrivateKeyException("Na karte nie je možné nájsť certifikát: " + cert.toString() + " Počet nájdených certifikátov: " + objects.size());
    }
}
