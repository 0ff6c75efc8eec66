/*
 * Resolves digest identifiers given as dotted OIDs, urn:oid: prefixed OIDs, XML signature URIs or
 * names such as SHA-256, either into a JDK MessageDigest or into a canonical dotted OID. digest2
 * is the common hashing path: getMessageDigest picks the algorithm and a fresh instance hashes the
 * input, and sha256, the Digester digest method and verify all go through it. verify can
 * canonicalize XML before hashing and compares the result with an expected digest, while
 * digestInfo wraps an already computed hash in a DER DigestInfo. No state is kept between calls.
 */
package app.crypto;

import com.brisarex.qsign.qsigncommons.string.QStrings;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.xml.parsers.ParserConfigurationException;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.xml.sax.SAXException;

import app.certificate.Digester;

public class DigestUtils implements Digester {
    public static String sha256Oid() {
        return "2.16.840.1.101.3.4.2.1";
    }

    public static String sha256Name() {
        return "SHA256";
    }

    public static String sha256Uri() {
        return "http://www.w3.org/2001/04/xmlenc#sha256";
    }

    /**
     * Matching is case-insensitive and runs after any urn:oid: text is removed, so
     * urn:oid:2.16.840.1.101.3.4.2.1 becomes the bare OID and yields SHA-256. SHA-1 inputs return
     * the JDK standard name SHA, an alias of SHA-1. An empty string reaches the not-specified
     * branch, and any other unmatched text throws with the input in the message.
     */
    public static MessageDigest getMessageDigest(String algorithm) throws NoSuchAlgorithmException {
        String oid = algorithm.replace("urn:oid:", "");
        if (oid.equalsIgnoreCase("1.3.14.3.2.26") || oid.equalsIgnoreCase("urn:oid:1.3.14.3.2.26"))
            return MessageDigest.getInstance("SHA");
        else if (oid.equalsIgnoreCase("http://www.w3.org/2000/09/xmldsig#sha1") || oid.equalsIgnoreCase("SHA1") || oid.equalsIgnoreCase("SHA-1"))
            return MessageDigest.getInstance("SHA");
        else if (oid.equalsIgnoreCase("2.16.840.1.101.3.4.2.1") || oid.equalsIgnoreCase("urn:oid:2.16.840.1.101.3.4.2.1"))
            return MessageDigest.getInstance("SHA-256");
        else if (oid.equalsIgnoreCase("http://www.w3.org/2001/04/xmlenc#sha256") || oid.equalsIgnoreCase("SHA256") || oid.equalsIgnoreCase("SHA-256"))
            return MessageDigest.getInstance("SHA-256");
        else if (oid.equalsIgnoreCase("2.16.840.1.101.3.4.2.2") || oid.equalsIgnoreCase("urn:oid:2.16.840.1.101.3.4.2.2"))
            return MessageDigest.getInstance("SHA-384");
        else if (oid.equalsIgnoreCase("http://www.w3.org/2001/04/xmldsig-more#sha384") || oid.equalsIgnoreCase("http://www.w3.org/2001/04/xmlenc#sha384") || oid.equalsIgnoreCase("SHA384") || oid.equalsIgnoreCase("SHA-384"))
            return MessageDigest.getInstance("SHA-384");
        else if (oid.equalsIgnoreCase("2.16.840.1.101.3.4.2.3") || oid.equalsIgnoreCase("urn:oid:2.16.840.1.101.3.4.2.3"))
            return MessageDigest.getInstance("SHA-512");
        else if (oid.equalsIgnoreCase("http://www.w3.org/2001/04/xmlenc#sha512") || oid.equalsIgnoreCase("SHA512") || oid.equalsIgnoreCase("SHA-512"))
            return MessageDigest.getInstance("SHA-512");
        else if (QStrings.isNullOrEmpty(algorithm))
            throw new NoSuchAlgorithmException("Message digest algorithm is not specified");
        else
            throw new NoSuchAlgorithmException("Not supported message digest algorithm " + algorithm);
    }

    /**
     * Uses the same case-insensitive matching as getMessageDigest but returns the dotted OID, e.g.
     * SHA-256 or sha256 gives 2.16.840.1.101.3.4.2.1; SHA-384 is recognised here only in its
     * dotted OID form, so a name or URI for it throws.
     */
    public static String toOid(String algorithm) throws NoSuchAlgorithmException {
        String oid = algorithm.replace("urn:oid:", "");
        if (oid.equalsIgnoreCase("1.3.14.3.2.26") || oid.equalsIgnoreCase("urn:oid:1.3.14.3.2.26"))
            return "1.3.14.3.2.26";
        else if (oid.equalsIgnoreCase("http://www.w3.org/2000/09/xmldsig#sha1") || oid.equalsIgnoreCase("SHA1") || oid.equalsIgnoreCase("SHA-1"))
            return "1.3.14.3.2.26";
        else if (oid.equalsIgnoreCase("2.16.840.1.101.3.4.2.1") || oid.equalsIgnoreCase("urn:oid:2.16.840.1.101.3.4.2.1"))
            return "2.16.840.1.101.3.4.2.1";
        else if (oid.equalsIgnoreCase("http://www.w3.org/2001/04/xmlenc#sha256") || oid.equalsIgnoreCase("SHA256") || oid.equalsIgnoreCase("SHA-256"))
            return "2.16.840.1.101.3.4.2.1";
        else if (oid.equalsIgnoreCase("2.16.840.1.101.3.4.2.2") || oid.equalsIgnoreCase("urn:oid:2.16.840.1.101.3.4.2.2"))
            return "2.16.840.1.101.3.4.2.2";
        else if (oid.equalsIgnoreCase("2.16.840.1.101.3.4.2.3") || oid.equalsIgnoreCase("urn:oid:2.16.840.1.101.3.4.2.3"))
            return "2.16.840.1.101.3.4.2.3";
        else if (oid.equalsIgnoreCase("http://www.w3.org/2001/04/xmlenc#sha512") || oid.equalsIgnoreCase("SHA512") || oid.equalsIgnoreCase("SHA-512"))
            return "2.16.840.1.101.3.4.2.3";
        else throw new NoSuchAlgorithmException("not support message digest algorithm " + algorithm);
    }

    /**
     * A new MessageDigest is created on each call, so callers share no digest state; unsupported
     * identifiers propagate NoSuchAlgorithmException from getMessageDigest.
     */
    public static byte[] digest2(String oid, byte[] src) throws NoSuchAlgorithmException {

        final MessageDigest md = getMessageDigest(oid);
        md.reset();
        md.update(src);
        return md.digest();
    }

    public static byte[] sha256(byte[] src) throws NoSuchAlgorithmException {
        return digest2(sha256Oid(), src);
    }

    /**
     * Digester entry point: the method URI is resolved exactly like any other identifier accepted
     * by getMessageDigest.
     */
    @Override
    public byte[] digest(String digMethodUri, byte[] text) throws NoSuchAlgorithmException {
        return digest2(digMethodUri, text);
    }

    /**
     * Hashes data directly when c14nAlg is null, otherwise hashes the output of XmlCanonicalizer
     * for that algorithm, and returns true only when the recomputed digest matches the expected
     * one in length and every byte.
     */
    public static boolean verify(byte[] digest, String oid, byte[] data, String c14nAlg)
            throws ParserConfigurationException, IOException, SAXException, NoSuchAlgorithmException, Exception {
        byte[] cdata;

        if (c14nAlg == null)
            cdata = data;
        else
            cdata = XmlCanonicalizer.canonicalizeWith(data, c14nAlg);
        final byte[] checkDigest = DigestUtils.digest2(oid, cdata);
        return Arrays.equals(checkDigest, digest);
    }

    /**
     * value is not hashed here and must already be the digest; the identifier is normalised by
     * toOid and encoded with an explicit NULL parameter, so unsupported names throw before any
     * encoding.
     */
    public static byte[] digestInfo(String oidOrAlgName, byte[] value) throws IOException, NoSuchAlgorithmException {
        final AlgorithmIdentifier algId = new AlgorithmIdentifier(new ASN1ObjectIdentifier(DigestUtils.toOid(oidOrAlgName)),
                DERNull.INSTANCE);
        final DigestInfo sha256DigestInfo = new DigestInfo(algId, value);
        return sha256DigestInfo.getEncoded("DER");
    }



}
