package pki;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import certificate.CertificateWrapper;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.CRLNumber;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.cert.X509CRLEntryHolder;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * An X.509 certificate revocation list with the readers the program uses.
 * <p>
 * {@link #parse(byte[])} returns null for data that is not a CRL; {@link #fromBytes(byte[])},
 * {@link #fromData(byte[])} and {@link #of(CertificateList)} throw {@link IllegalArgumentException}.
 */
public class CrlData {

    private static final XLogger LOG = XLoggerFactory.getXLogger(CrlData.class);

    /**
     * Signature checks use this provider instance directly, so it need not be registered in the
     * JCA.
     */
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    private final CertificateList crl;
    private final X509CRLHolder holder;

    private CrlData(CertificateList crl) {
        if (crl == null) {
            throw new IllegalArgumentException("crl could not be null");
        }
        this.crl = crl;
        // The holder wraps the same CertificateList, so both give the same issuer, extensions and
        // entries.
        this.holder = new X509CRLHolder(crl);
    }

    public static CrlData of(CertificateList crl) {
        return new CrlData(crl);
    }

    /** @param data the CRL in DER, PEM or Base64 */
    public static CrlData fromBytes(byte[] data) {
        if (data == null || data.length == 0) {
            throw new IllegalArgumentException("CRL data could not be empty");
        }
        try {
            // Any failure to read the ASN.1 or the CRL structure becomes an
            // IllegalArgumentException.
            return new CrlData(CertificateList.getInstance(ASN1Primitive.fromByteArray(toDer(data))));
        } catch (IOException | RuntimeException e) {
            throw new IllegalArgumentException("Data is not an X.509 CRL", e);
        }
    }

    public static CrlData fromData(byte[] data) {
        return fromBytes(data);
    }

    /** @return the CRL, or null when the data is not a CRL */
    public static CrlData parse(byte[] data) {
        try {
            return fromBytes(data);
        } catch (IllegalArgumentException e) {
            LOG.warn("Could not parse CRL: {}", e.getMessage());
            // Empty or null data also ends here, because fromBytes refuses it with an
            // IllegalArgumentException.
            return null;
        }
    }

    private static byte[] toDer(byte[] data) throws IOException {
        // Data starting with the SEQUENCE tag 0x30 is taken as DER unchanged. Anything else is
        // read as US-ASCII text.
        if (data[0] == 0x30) {
            return data;
        }
        String text = new String(data, java.nio.charset.StandardCharsets.US_ASCII).trim();
        if (text.startsWith("-----BEGIN")) {
            // The body runs from the first line break to "-----END", which skips the BEGIN line.
            // For example, "-----BEGIN X509 CRL-----\nMIIB...\n-----END X509 CRL-----" gives
            // "\nMIIB...\n". A PEM on one line has no line break and is refused.
            int start = text.indexOf('\n');
            int end = text.indexOf("-----END");
            if (start < 0 || end < start) {
                throw new IOException("Invalid PEM data");
            }
            text = text.substring(start, end);
        }
        try {
            // The MIME decoder ignores line breaks and other characters outside the Base64
            // alphabet, so the remaining header text and whitespace do not matter.
            return java.util.Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException("Data is neither DER, PEM nor Base64", e);
        }
    }

    public X509CRLHolder getHolder() {
        return holder;
    }

    public byte[] getEncoded() throws IOException {
        return crl.getEncoded(ASN1Encoding.DER);
    }

    /** @return the DER encoding */
    public byte[] getCrl() {
        try {
            return getEncoded();
        } catch (IOException e) {
            // The structure was already parsed, so a failure to encode it is unexpected and is
            // thrown unchecked.
            throw new IllegalStateException("Could not encode CRL", e);
        }
    }

    /** @return the DER encoding, the data the database stores */
    public byte[] getSignature() {
        return getCrl();
    }

    public X500Name getIssuer() {
        return crl.getIssuer();
    }

    public Time getThisUpdate() {
        return crl.getThisUpdate();
    }

    /** @return the next update, or null when the CRL has none */
    public Time getNextUpdate() {
        return crl.getNextUpdate();
    }

    public int getVersionNumber() {
        return crl.getVersionNumber();
    }

    public AlgorithmIdentifier getSignatureAlgorithm() {
        return crl.getSignatureAlgorithm();
    }

    /** @return the CRL number extension, or null */
    public CRLNumber getCrlNumber() {
        ASN1Encodable value = parsed(Extension.cRLNumber);
        // Null when the CRL has no extensions or lacks this one.
        return value == null ? null : CRLNumber.getInstance(value);
    }

    /** @return the key identifier of the authority key identifier extension, or null */
    public byte[] getAuthorityKeyIdentifier() {
        ASN1Encodable value = parsed(Extension.authorityKeyIdentifier);
        return value == null ? null : AuthorityKeyIdentifier.getInstance(value).getKeyIdentifier();
    }

    public byte[] getAuthorityKeyId() {
        return getAuthorityKeyIdentifier();
    }

    private ASN1Encodable parsed(ASN1ObjectIdentifier oid) {
        Extensions extensions = crl.getTBSCertList().getExtensions();
        if (extensions == null) {
            return null;
        }
        Extension extension = extensions.getExtension(oid);
        return extension == null ? null : extension.getParsedValue();
    }

    /** @return the CRL's extensions, in order */
    public List<Extension> getExtensions() {
        List<Extension> list = new ArrayList<>();
        Extensions extensions = crl.getTBSCertList().getExtensions();
        if (extensions != null) {
            for (Enumeration<?> oids = extensions.oids(); oids.hasMoreElements();) {
                list.add(extensions.getExtension((ASN1ObjectIdentifier) oids.nextElement()));
            }
        }
        return list;
    }

    public boolean isCritical(ASN1ObjectIdentifier oid) {
        Extension extension = holder.getExtension(oid);
        return extension != null && extension.isCritical();
    }

    /** @return the revoked certificates' entries */
    @SuppressWarnings("unchecked")
    public Collection<X509CRLEntryHolder> getRevokedCertificates() {
        // The holder's collection is raw, hence the unchecked conversion.
        return holder.getRevokedCertificates();
    }

    public Collection<X509CRLEntryHolder> getEntries() {
        return getRevokedCertificates();
    }

    /** @return the reason code of the entry, or null when the entry has none */
    public CRLReason getRevocationReason(X509CRLEntryHolder entry) {
        Extension reason = entry.getExtension(Extension.reasonCode);
        return reason == null ? null : CRLReason.getInstance(reason.getParsedValue());
    }

    /**
     * @return the entry revoking the certificate (same serial number, issued by this CRL's issuer), or null when the
     *         CRL does not list it
     */
    public X509CRLEntryHolder getRevokedEntry(CertificateWrapper certificate) {
        // The lookup goes by serial number only, so the issuer is compared afterwards.
        X509CRLEntryHolder entry = holder.getRevokedCertificate(certificate.getSerialNumber().getValue());
        if (entry == null) {
            return null;
        }
        // When the entry names a certificate issuer, only its first general name is read, as a
        // directory name. Otherwise the CRL's issuer counts.
        X500Name certificateIssuer = entry.getCertificateIssuer() != null
                ? X500Name.getInstance(entry.getCertificateIssuer().getNames()[0].getName())
                : crl.getIssuer();
        return certificateIssuer.equals(certificate.getCertificate().getIssuer()) ? entry : null;
    }

    /** @return whether the certificate's subject issued the CRL and its key verifies the CRL's signature */
    public boolean isSignedBy(CertificateWrapper issuer) {
        // The names are compared first, so a certificate of another subject is refused without a
        // signature check.
        if (issuer == null || !crl.getIssuer().equals(issuer.getCertificate().getSubject())) {
            return false;
        }
        try {
            return holder.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC)
                    .build(issuer.getCertificateHolder()));
        } catch (Exception e) {
            LOG.debug("Could not verify CRL signature", e);
            return false;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hash code go by the DER bytes, which are encoded again on every call.
        return obj instanceof CrlData && Arrays.equals(getCrl(), ((CrlData) obj).getCrl());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(getCrl());
    }

    @Override
    public String toString() {
        return "CrlData{issuer=" + crl.getIssuer() + ", thisUpdate=" + crl.getThisUpdate().getDate() + "}";
    }
}
