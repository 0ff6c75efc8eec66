/*
 * Hashes all update data in one MessageDigest and passes only the result to a second, raw
 * signature or to a SigningService key. Initializing for signing or verifying stores that key,
 * clears the other one and starts a fresh digest, so updates before any init fail. At sign or
 * verify time toBeSigned shapes the hash by key type. The nested subclasses fix the digest name,
 * its OID and the key type.
 */
package com.brisarex.security.provider;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;

import app.digest.DigestedContent;
import app.signing.SigningService;

/**
 * Signature of the program's provider ({@link BrisarexProvider}): the data is hashed here and only the hash is signed
 * with the key's own provider (NONEwithRSA over a DigestInfo, NONEwithECDSA over the hash), so keys that can only do
 * the raw operation (smart cards, PKCS#11 tokens) sign like software keys.
 * <p>
 * {@link #computeDigest()} gives the hash of the data instead of signing it.
 */
public abstract class SignatureBase extends Signature {

    private final String digestAlgorithm;
    private final ASN1ObjectIdentifier digestOid;
    private final String keyAlgorithm;

    /**
     * Null until the first init call. checkInitialized tests it, so update and computeDigest need
     * an earlier initSign or initVerify.
     */
    private MessageDigest digest;
    /**
     * At most one of the two keys is set at a time, and it decides whether engineSign or
     * engineVerify may run.
     */
    private PrivateKey privateKey;
    private PublicKey publicKey;

    /**
     * @param algorithm     the signature algorithm's name (e.g. SHA256withRSA)
     * @param digestAlgorithm the JCA digest name (e.g. SHA-256)
     * @param digestOid     the digest's OID
     * @param keyAlgorithm  RSA or EC
     */
    protected SignatureBase(String algorithm, String digestAlgorithm, ASN1ObjectIdentifier digestOid, String keyAlgorithm) {
        super(algorithm);
        this.digestAlgorithm = digestAlgorithm;
        this.digestOid = digestOid;
        this.keyAlgorithm = keyAlgorithm;
    }

    /**
     * Each init creates a new MessageDigest, dropping data hashed under a previous key. A missing
     * algorithm is reported as InvalidKeyException because the engineInit methods may only throw
     * that.
     */
    private void resetDigest() throws InvalidKeyException {
        try {
            digest = MessageDigest.getInstance(digestAlgorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new InvalidKeyException("Digest algorithm is not available: " + digestAlgorithm, e);
        }
    }

    /**
     * Any key algorithm other than exactly "RSA" takes the ECDSA path in both rawAlgorithm and
     * toBeSigned.
     */
    private boolean isRsa() {
        return "RSA".equals(keyAlgorithm);
    }

    private String rawAlgorithm() {
        return isRsa() ? "NONEwithRSA" : "NONEwithECDSA";
    }

    @Override
    protected void engineInitSign(PrivateKey key) throws InvalidKeyException {
        if (key == null) {
            throw new InvalidKeyException("Private key could not be null");
        }
        privateKey = key;
        // Clearing the public key stops a later verify from using a key left over from an earlier
        // initVerify.
        publicKey = null;
        resetDigest();
    }

    @Override
    protected void engineInitVerify(PublicKey key) throws InvalidKeyException {
        if (key == null) {
            throw new InvalidKeyException("Public key could not be null");
        }
        publicKey = key;
        privateKey = null;
        resetDigest();
    }

    @Override
    protected void engineUpdate(byte b) throws SignatureException {
        checkInitialized();
        digest.update(b);
    }

    @Override
    protected void engineUpdate(byte[] b, int off, int len) throws SignatureException {
        checkInitialized();
        digest.update(b, off, len);
    }

    private void checkInitialized() throws SignatureException {
        if (digest == null) {
            throw new SignatureException("Signature is not initialized");
        }
    }

    /**
     * @return the hash of the data given since the initialization (or the last hash); the data is consumed
     */
    public byte[] computeDigest() throws SignatureException {
        checkInitialized();
        // MessageDigest.digest also resets the digest, so each sign or verify consumes the data. A
        // second call with no new updates returns the hash of empty input.
        return digest.digest();
    }

    /** @return what the raw operation signs: the DigestInfo (RSA) or the hash itself (ECDSA) */
    private byte[] toBeSigned(byte[] hash) throws SignatureException {
        if (!isRsa()) {
            return hash;
        }
        try {
            // Wraps the hash with the digest OID and NULL parameters as PKCS#1 v1.5 expects. For
            // SHA-256 the 32-byte hash becomes a 51-byte DER DigestInfo.
            return new DigestInfo(new AlgorithmIdentifier(digestOid, DERNull.INSTANCE), hash).getEncoded(ASN1Encoding.DER);
        } catch (IOException e) {
            throw new SignatureException("Could not encode DigestInfo", e);
        }
    }

    @Override
    protected byte[] engineSign() throws SignatureException {
        if (privateKey == null) {
            throw new SignatureException("Signature is not initialized for signing");
        }
        // A SigningService key receives the finished DigestInfo or hash directly instead of going
        // through a JCA Signature.
        if (privateKey instanceof SigningService) {
            // the key is a signing process: it hands the hash to the token thread and returns the signature value
            try {
                return ((SigningService) privateKey).executeSign(new DigestedContent(null, toBeSigned(computeDigest()), digestAlgorithm, true));
            } catch (SignatureException e) {
                throw e;
            } catch (Exception e) {
                throw new SignatureException("Could not sign with the token", e);
            }
        }
        byte[] data = toBeSigned(computeDigest());
        try {
            // With no provider named, the JCA puts off choosing the implementation until initSign
            // and picks a provider that accepts this key, such as a token's provider for a
            // hardware key.
            Signature raw = Signature.getInstance(rawAlgorithm());
            raw.initSign(privateKey);
            raw.update(data);
            return raw.sign();
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            throw new SignatureException("Could not sign with the key", e);
        }
    }

    @Override
    protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
        if (publicKey == null) {
            throw new SignatureException("Signature is not initialized for verification");
        }
        // Verification rebuilds the same DigestInfo or bare hash as signing, so sigBytes must be
        // in the form the raw NONEwith implementation expects.
        byte[] data = toBeSigned(computeDigest());
        try {
            Signature raw = Signature.getInstance(rawAlgorithm());
            raw.initVerify(publicKey);
            raw.update(data);
            return raw.verify(sigBytes);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            throw new SignatureException("Could not verify with the key", e);
        }
    }

    @Override
    @Deprecated
    protected void engineSetParameter(String param, Object value) {
        // Throws for every name and value; no parameters can be set or read.
        throw new InvalidParameterException("No parameters are supported");
    }

    @Override
    @Deprecated
    protected Object engineGetParameter(String param) {
        throw new InvalidParameterException("No parameters are supported");
    }

    public static final class Sha1WithRsa extends SignatureBase {
        public Sha1WithRsa() {
            // SHA-1 puts the OIW OID into the DigestInfo, while the SHA-2 classes here use NIST
            // OIDs.
            super("SHA1withRSA", "SHA-1", OIWObjectIdentifiers.idSHA1, "RSA");
        }
    }

    public static final class Sha256WithRsa extends SignatureBase {
        public Sha256WithRsa() {
            super("SHA256withRSA", "SHA-256", NISTObjectIdentifiers.id_sha256, "RSA");
        }
    }

    public static final class Sha384WithRsa extends SignatureBase {
        public Sha384WithRsa() {
            super("SHA384withRSA", "SHA-384", NISTObjectIdentifiers.id_sha384, "RSA");
        }
    }

    public static final class Sha512WithRsa extends SignatureBase {
        public Sha512WithRsa() {
            super("SHA512withRSA", "SHA-512", NISTObjectIdentifiers.id_sha512, "RSA");
        }
    }

    /**
     * The EC classes pass a digest OID too, though toBeSigned uses it only for RSA keys.
     */
    public static final class Sha1WithEcdsa extends SignatureBase {
        public Sha1WithEcdsa() {
            super("SHA1withECDSA", "SHA-1", OIWObjectIdentifiers.idSHA1, "EC");
        }
    }

    public static final class Sha384WithEcdsa extends SignatureBase {
        public Sha384WithEcdsa() {
            super("SHA384withECDSA", "SHA-384", NISTObjectIdentifiers.id_sha384, "EC");
        }
    }

    public static final class Sha512WithEcdsa extends SignatureBase {
        public Sha512WithEcdsa() {
            super("SHA512withECDSA", "SHA-512", NISTObjectIdentifiers.id_sha512, "EC");
        }
    }
}
