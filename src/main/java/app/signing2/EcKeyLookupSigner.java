/*
 * Finds an EC private key by way of its public key object. The certificate's public point is
 * encoded and used to find the matching public key object on the token. That object's CKA_ID is
 * read, and the private key with the same CKA_ID is returned. Each search must match exactly one
 * object, or a CannotFindPrivateKeyException with the count is thrown.
 */
package app.signing2;

import certificate.CertificateWrapper;
import app.token.AttributeTemplate;
import app.token.ObjectWrapper;
import app.token.SessionWrapper;

import com.brisarex.crypto.exceptions.CannotFindPrivateKeyException;

import java.util.List;

import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class EcKeyLookupSigner implements SignerStrategy {

    private static final XLogger log = XLoggerFactory.getXLogger(EcKeyLookupSigner.class);

    @Override
    public ObjectWrapper apply(SessionWrapper session, CertificateWrapper cert) throws Exception {
        log.entry(session);
        log.debug("PKCS 11 SIGNING WITH: " + cert.toString() + " SESSION " + session);

        ObjectWrapper key = findPrivateKey(session, findPublicKeyId(session, cert));

        log.exit(key);
        return key;
    }

    private byte[] findPublicKeyId(SessionWrapper session, CertificateWrapper cert) throws Exception {
        // The cast requires a BouncyCastle EC key. The uncompressed point is 0x04 followed by X
        // and Y, e.g. 65 bytes on a 256-bit curve. The DER OCTET STRING adds two header bytes,
        // giving 67, the form PKCS#11 defines for an EC point.
        byte[] octets = uncompressedOctets((BCECPublicKey) cert.getPublicKey());
        AttributeTemplate det = AttributeTemplate.publicKeyTemplate(new DEROctetString(octets).getEncoded());

        List<ObjectWrapper> keys = session.findAll(det.keys(), det.values());
        if (keys.size() == 1) {
            ObjectWrapper publicKey = keys.get(0);
            // A public key object without CKA_ID gives null and cannot lead to the private key.
            byte[] id = publicKey.getByteAttribute(258 /* CKA_ID */);
            if (id == null) {
                throw new CannotFindPrivateKeyException("Verejný kľúč neobsahuje vyplnené CKA_ID. Identifikátor verejného kľúča: " + publicKey.toString());
            }
            return id;
        }

        throw new CannotFindPrivateKeyException("Na karte nie je možné nájsť verejný kľúč prislúchajúci k certifikátu. Počet nájdených verejných kľúčov: " + keys.size());
    }

    private byte[] uncompressedOctets(BCECPublicKey cert) {
        return cert.getQ().getEncoded(false);
    }

    private ObjectWrapper findPrivateKey(SessionWrapper session, byte[] id) throws Exception {
        AttributeTemplate det = AttributeTemplate.privateKeyTemplate(id);
        List<ObjectWrapper> keys = session.findAll(det.keys(), det.values());
        if (keys.size() == 1) {
            return keys.get(0);
        }

        throw new CannotFindPrivateKeyException("Na karte nie je možné nájsť privátny kľúč prislúchajúci k verejnému kľúču. Počet nájdených privátnych kľúčov: " + keys.size());
    }
}
