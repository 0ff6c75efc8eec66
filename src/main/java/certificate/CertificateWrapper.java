package certificate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import app.certificate.CertificateData;
import app.certificate.SubjectName;
import app.crypto.DigestUtils;
import model.SubjectAttribute;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;
import org.bouncycastle.asn1.x509.qualified.ETSIQCObjectIdentifiers;
import org.bouncycastle.asn1.x509.qualified.QCStatement;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * An X.509 certificate with the readers the program uses: names, validity, keys, extensions and digests.
 * <p>
 * It reads DER and PEM (or bare Base64) encodings. The parsing factories {@link #parse(byte[])},
 * {@link #fromBytes(byte[])}, {@link #fromEncoded(byte[])}, {@link #of(byte[])}, {@link #decode(byte[])} and
 * {@link #wrap(byte[])} all do the same; they throw {@link IllegalArgumentException} for data that is not a certificate.
 */
public class CertificateWrapper implements CertificateData {

    private static final XLogger LOG = XLoggerFactory.getXLogger(CertificateWrapper.class);

    /**
     * A provider instance passed straight to the converter and verifier, so it need not be
     * registered with the JCA.
     */
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    private final Certificate certificate;
    /**
     * Holder, extensions and selfSigned are filled on first use without locking; concurrent first
     * calls may each compute them, with equal results.
     */
    private X509CertificateHolder holder;
    private Extensions extensions;
    private Boolean selfSigned;

    public CertificateWrapper(Certificate certificate) {
        // Null is refused here, so every other member may assume a certificate.
        if (certificate == null) {
            throw new IllegalArgumentException("certificate could not be null");
        }
        this.certificate = certificate;
    }

    /** @param encoded the certificate in DER, PEM or Base64 */
    public CertificateWrapper(byte[] encoded) {
        this(decodeCertificate(encoded));
    }

    /** @param text the certificate in PEM or Base64 */
    public CertificateWrapper(String text) {
        // A null string passes null on and fails as empty data; characters outside US-ASCII are
        // replaced by '?' before decoding.
        this(text == null ? null : text.getBytes(StandardCharsets.US_ASCII));
    }

    public CertificateWrapper(X509Certificate certificate) {
        // The certificate is re-encoded and parsed again; an encoding failure becomes
        // IllegalArgumentException.
        this(encodingOf(certificate));
    }

    public CertificateWrapper(X509CertificateHolder holder) {
        this(holder.toASN1Structure());
        // Kept so getCertificateHolder does not build a second holder.
        this.holder = holder;
    }

    /** @param structure the certificate's ASN.1 structure (a SEQUENCE) */
    public CertificateWrapper(ASN1Encodable structure) {
        this(Certificate.getInstance(structure));
    }

    private static byte[] encodingOf(X509Certificate certificate) {
        try {
            return certificate.getEncoded();
        } catch (CertificateEncodingException e) {
            throw new IllegalArgumentException("Could not encode certificate", e);
        }
    }

    private static Certificate decodeCertificate(byte[] data) {
        if (data == null || data.length == 0) {
            throw new IllegalArgumentException("certificate data could not be empty");
        }
        try {
            // Both parse and read errors become IllegalArgumentException, the one type the
            // constructors throw for bad data.
            return Certificate.getInstance(ASN1Primitive.fromByteArray(toDer(data)));
        } catch (IOException | RuntimeException e) {
            throw new IllegalArgumentException("Data is not an X.509 certificate", e);
        }
    }

    /** @return DER bytes of data that is DER, PEM or Base64 */
    static byte[] toDer(byte[] data) throws IOException {
        // 0x30 is the DER tag of SEQUENCE, with which every certificate starts; anything else is
        // read as text. data must not be empty.
        if (data[0] == 0x30) {
            return data;
        }
        String text = new String(data, StandardCharsets.US_ASCII).trim();
        if (text.startsWith("-----BEGIN")) {
            // Reads the original bytes and returns only the first PEM block; its type is not
            // checked.
            try (PemReader reader = new PemReader(new InputStreamReader(new ByteArrayInputStream(data), StandardCharsets.US_ASCII))) {
                PemObject pem = reader.readPemObject();
                if (pem == null) {
                    throw new IOException("Empty PEM data");
                }
                return pem.getContent();
            }
        }
        try {
            // The MIME decoder ignores line breaks and other characters outside the Base64
            // alphabet.
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException("Data is neither DER, PEM nor Base64", e);
        }
    }

    public static CertificateWrapper of(byte[] data) {
        return new CertificateWrapper(data);
    }

    // ---- structure and encodings

    /** @return the certificate's ASN.1 structure */
    public Certificate getCertificate() {
        return certificate;
    }

    public X509CertificateHolder getCertificateHolder() {
        if (holder == null) {
            holder = new X509CertificateHolder(certificate);
        }
        return holder;
    }

    @Override
    public byte[] getEncoded() throws IOException {
        // Always DER, so byte comparisons of encodings, as in matches and
        // CertificateParser.isSameCertificate, see one canonical form.
        return certificate.getEncoded(org.bouncycastle.asn1.ASN1Encoding.DER);
    }

    public byte[] getEncoded(String encoding) throws IOException {
        return certificate.getEncoded(encoding);
    }

    /** @return the DER encoding */
    public byte[] getCertificateData() {
        return der();
    }

    private byte[] der() {
        try {
            return getEncoded();
        } catch (IOException e) {
            throw new IllegalStateException("Could not encode certificate", e);
        }
    }

    /** @return whether the data is this certificate's encoding */
    public boolean matches(byte[] encoded) {
        // Byte-exact: null, PEM or non-DER forms of this certificate do not match.
        return encoded != null && Arrays.equals(der(), encoded);
    }

    public TBSCertificate getTbsCertificate() {
        return certificate.getTBSCertificate();
    }

    public int getVersionNumber() {
        return certificate.getVersionNumber();
    }

    public ASN1Integer getSerialNumber() {
        return certificate.getSerialNumber();
    }

    public AlgorithmIdentifier getSignatureAlgorithm() {
        return certificate.getSignatureAlgorithm();
    }

    // ---- names

    public SubjectName getSubject() {
        return new SubjectName(certificate.getSubject());
    }

    public SubjectName getIssuer() {
        return new SubjectName(certificate.getIssuer());
    }

    /** @return the subject's country, or null */
    public SubjectAttribute getCountry() {
        String country = getSubject().getCountryName();
        return country == null ? null : new SubjectAttribute(BCStyle.C, country);
    }

    public byte[] getSubjectEncoded(String encoding) throws IOException {
        return certificate.getSubject().getEncoded(encoding);
    }

    @Override
    public byte[] getIssuerEncoded(String encoding) throws IOException {
        return certificate.getIssuer().getEncoded(encoding);
    }

    // ---- validity

    public Time getNotBefore() {
        return certificate.getStartDate();
    }

    public Time getNotAfter() {
        return certificate.getEndDate();
    }

    /** @return whether the date lies within the validity period */
    private boolean isValidOn(Date date) {
        // Both ends are inclusive: a date equal to notAfter is still valid.
        return !date.before(getNotBefore().getDate()) && !date.after(getNotAfter().getDate());
    }

    /** @return the certificate's state now: within its validity period or not */
    public Verification getVerification() {
        // The time is taken at this call; the result does not follow the clock afterwards.
        return new Verification(new Date());
    }

    /** @return what the certificate's extensions restrict */
    public Properties getProperties() {
        return new Properties();
    }

    // ---- keys and signatures

    public SubjectPublicKeyInfo getSubjectPublicKeyInfo() {
        return certificate.getSubjectPublicKeyInfo();
    }

    /** @return the subject's public key (a BouncyCastle key) */
    public PublicKey getPublicKey() {
        try {
            // A key that cannot be read becomes IllegalStateException.
            return new JcaPEMKeyConverter().setProvider(BC).getPublicKey(getSubjectPublicKeyInfo());
        } catch (IOException e) {
            throw new IllegalStateException("Could not read the public key", e);
        }
    }

    /** @return OID of the public key algorithm (e.g. 1.2.840.113549.1.1.1 for RSA) */
    public String getPublicKeyAlgorithmOid() {
        return getSubjectPublicKeyInfo().getAlgorithm().getAlgorithm().getId();
    }

    /** @return OID of the public key algorithm */
    public String getKeyAlgorithm() {
        return getPublicKeyAlgorithmOid();
    }

    /** @return whether subject and issuer are the same and the certificate's signature verifies with its own key */
    @Override
    public boolean isSelfSigned() {
        if (selfSigned == null) {
            // Cached after the first call; the signature is checked only when subject and issuer
            // names are equal.
            selfSigned = certificate.getSubject().equals(certificate.getIssuer()) && isSignedWith(getCertificateHolder());
        }
        return selfSigned;
    }

    /** @return whether the issuer's subject is this certificate's issuer and the issuer's key verifies its signature */
    public boolean isIssuedBy(CertificateWrapper issuer) {
        // Null is never the issuer; the name check runs before the signature check.
        return issuer != null && certificate.getIssuer().equals(issuer.certificate.getSubject())
                && isSignedWith(issuer.getCertificateHolder());
    }

    private boolean isSignedWith(X509CertificateHolder signer) {
        try {
            // Any failure, including an unsupported algorithm, counts as not signed and is logged
            // only at debug level.
            return getCertificateHolder().isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(signer));
        } catch (Exception e) {
            LOG.debug("Could not verify certificate signature", e);
            return false;
        }
    }

    // ---- key identifiers

    /** @return the subject key identifier extension's value, or null */
    public byte[] getSubjectKeyIdentifier() {
        SubjectKeyIdentifier ski = getExtensions().getSubjectKeyIdentifier();
        return ski == null ? null : ski.getKeyIdentifier();
    }

    /** @return the subject key identifier extension's value, or null */
    public byte[] getSubjectKeyId() {
        return getSubjectKeyIdentifier();
    }

    /**
     * @param extensionOnly whether only the subject key identifier extension counts
     * @return whether the certificate has a key identifier: the extension, or (unless extensionOnly) one computed from
     *         its public key
     */
    public boolean hasKeyId(boolean extensionOnly) {
        // Without extensionOnly this is true for any certificate with a public key info, since the
        // key id can be computed from it.
        return getSubjectKeyIdentifier() != null || (!extensionOnly && getSubjectPublicKeyInfo() != null);
    }

    /** @return the key identifier computed from the public key: SHA-1 of the subjectPublicKey bits (RFC 5280) */
    public byte[] computeKeyId() {
        try {
            // Only the key bits are hashed, without the BIT STRING tag, length and unused-bits
            // byte; the result is always 20 bytes.
            return MessageDigest.getInstance("SHA-1").digest(getSubjectPublicKeyInfo().getPublicKeyData().getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** @return the key identifier of the authority key identifier extension, or null */
    @Override
    public byte[] getAuthorityKeyId() {
        AuthorityKeyIdentifier aki = getExtensions().getAuthorityKeyIdentifier();
        return aki == null ? null : aki.getKeyIdentifier();
    }

    // ---- digests

    /**
     * @return digest of the DER encoding; the algorithm is named by OID, URI or JCA name (e.g. "SHA1")
     * @throws IllegalArgumentException for an unknown algorithm
     */
    public byte[] getDigest(String algorithm) {
        try {
            return DigestUtils.digest2(algorithm, der());
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm becomes IllegalArgumentException, so callers need not catch a
            // checked exception.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    // ---- extensions

    public Extensions getExtensions() {
        if (extensions == null) {
            // A certificate without extensions, such as version 1, gives an empty list rather than
            // null.
            extensions = new Extensions(certificate.getTBSCertificate().getExtensions());
        }
        return extensions;
    }

    public boolean isCritical(ASN1ObjectIdentifier oid) {
        Extension extension = getExtensions().find(oid);
        // An absent extension counts as not critical.
        return extension != null && extension.isCritical();
    }

    public GeneralNames getSubjectAltNames() {
        return getExtensions().getSubjectAltNames();
    }

    /** @return the OCSP responder addresses of the authority information access extension */
    public List<String> getUrls() {
        // Only OCSP entries with a URI are taken; CA issuer entries and other name forms are
        // skipped. Empty when the extension is absent; a new list on each call.
        List<String> urls = new ArrayList<>();
        AuthorityInformationAccess access = getExtensions().getAuthorityInformationAccess();
        if (access != null) {
            for (AccessDescription description : access.getAccessDescriptions()) {
                if (X509ObjectIdentifiers.id_ad_ocsp.equals(description.getAccessMethod())
                        && description.getAccessLocation().getTagNo() == GeneralName.uniformResourceIdentifier) {
                    urls.add(description.getAccessLocation().getName().toString());
                }
            }
        }
        return urls;
    }

    public boolean hasUrls() {
        return !getUrls().isEmpty();
    }

    /** @return the first HTTP address of the CRL distribution points, or null */
    @Override
    public String getCrlUrl() {
        CRLDistPoint points = getExtensions().getCrlDistPoint();
        if (points == null) {
            return null;
        }
        for (DistributionPoint point : points.getDistributionPoints()) {
            DistributionPointName name = point.getDistributionPoint();
            // Relative names are skipped; only full names can hold a URI here.
            if (name == null || name.getType() != DistributionPointName.FULL_NAME) {
                continue;
            }
            for (GeneralName generalName : GeneralNames.getInstance(name.getName()).getNames()) {
                if (generalName.getTagNo() == GeneralName.uniformResourceIdentifier) {
                    String url = generalName.getName().toString();
                    // Also matches https; the first http or https URI in extension order wins, so
                    // ldap entries are passed over.
                    if (url.toLowerCase().startsWith("http")) {
                        return url;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public BasicConstraints getBasicConstraints() {
        BasicConstraints constraints = getExtensions().getBasicConstraints();
        // A missing extension is reported as not a CA, never as null.
        return constraints != null ? constraints : new BasicConstraints(false);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the ASN.1 structures, and hashCode uses the same structure, so the two stay
        // consistent.
        return obj instanceof CertificateWrapper && certificate.equals(((CertificateWrapper) obj).certificate);
    }

    @Override
    public int hashCode() {
        return certificate.hashCode();
    }

    @Override
    public String toString() {
        return "CertificateWrapper{subject=" + certificate.getSubject() + ", issuer=" + certificate.getIssuer()
                + ", serialNumber=" + certificate.getSerialNumber() + "}";
    }

    /**
     * The certificate's extensions, in order, with readers for the ones the program uses.
     */
    public static class Extensions extends ArrayList<Extension> {
        private static final long serialVersionUID = 1L;

        private final org.bouncycastle.asn1.x509.Extensions source;

        /**
         * Entries follow the OIDs in the order the source enumerates them; a null source leaves
         * the list empty and find returns null.
         */
        Extensions(org.bouncycastle.asn1.x509.Extensions source) {
            this.source = source;
            if (source != null) {
                for (Enumeration<?> oids = source.oids(); oids.hasMoreElements();) {
                    add(source.getExtension((ASN1ObjectIdentifier) oids.nextElement()));
                }
            }
        }

        Extension find(ASN1ObjectIdentifier oid) {
            return source == null ? null : source.getExtension(oid);
        }

        private ASN1Encodable parsed(ASN1ObjectIdentifier oid) {
            Extension extension = find(oid);
            // Null for an absent extension, so each reader below returns null too, except the list
            // readers, which return empty lists.
            return extension == null ? null : extension.getParsedValue();
        }

        public KeyUsage getKeyUsage() {
            ASN1Encodable value = parsed(Extension.keyUsage);
            return value == null ? null : KeyUsage.getInstance(value);
        }

        public ExtendedKeyUsage getExtendedKeyUsage() {
            ASN1Encodable value = parsed(Extension.extendedKeyUsage);
            return value == null ? null : ExtendedKeyUsage.getInstance(value);
        }

        public BasicConstraints getBasicConstraints() {
            ASN1Encodable value = parsed(Extension.basicConstraints);
            return value == null ? null : BasicConstraints.getInstance(value);
        }

        public SubjectKeyIdentifier getSubjectKeyIdentifier() {
            ASN1Encodable value = parsed(Extension.subjectKeyIdentifier);
            return value == null ? null : SubjectKeyIdentifier.getInstance(value);
        }

        public AuthorityKeyIdentifier getAuthorityKeyIdentifier() {
            ASN1Encodable value = parsed(Extension.authorityKeyIdentifier);
            return value == null ? null : AuthorityKeyIdentifier.getInstance(value);
        }

        public CRLDistPoint getCrlDistPoint() {
            ASN1Encodable value = parsed(Extension.cRLDistributionPoints);
            return value == null ? null : CRLDistPoint.getInstance(value);
        }

        public AuthorityInformationAccess getAuthorityInformationAccess() {
            ASN1Encodable value = parsed(Extension.authorityInfoAccess);
            return value == null ? null : AuthorityInformationAccess.getInstance(value);
        }

        public GeneralNames getSubjectAltNames() {
            ASN1Encodable value = parsed(Extension.subjectAlternativeName);
            return value == null ? null : GeneralNames.getInstance(value);
        }

        public List<PolicyInformation> getCertificatePolicies() {
            ASN1Encodable value = parsed(Extension.certificatePolicies);
            if (value == null) {
                return Collections.emptyList();
            }
            // Arrays.asList gives a fixed-size list; callers cannot add to it.
            return Arrays.asList(CertificatePolicies.getInstance(value).getPolicyInformation());
        }

        public List<PolicyInformation> getPolicies() {
            return getCertificatePolicies();
        }

        public List<QCStatement> getQcStatements() {
            ASN1Encodable value = parsed(Extension.qCStatements);
            if (value == null) {
                return Collections.emptyList();
            }
            List<QCStatement> statements = new ArrayList<>();
            for (ASN1Encodable statement : ASN1Sequence.getInstance(value)) {
                statements.add(QCStatement.getInstance(statement));
            }
            return statements;
        }

        public boolean hasQcStatement(ASN1ObjectIdentifier statementId) {
            for (QCStatement statement : getQcStatements()) {
                if (statement.getStatementId().equals(statementId)) {
                    return true;
                }
            }
            return false;
        }

        /** @return the types of the QcType statement (e-signature, e-seal, web), empty when there is none */
        public List<ASN1ObjectIdentifier> getQcTypes() {
            List<ASN1ObjectIdentifier> types = new ArrayList<>();
            for (QCStatement statement : getQcStatements()) {
                if (ETSIQCObjectIdentifiers.id_etsi_qcs_QcType.equals(statement.getStatementId())
                        && statement.getStatementInfo() != null) {
                    // The statement info is a SEQUENCE of type OIDs; types from several QcType
                    // statements are combined.
                    for (ASN1Encodable type : ASN1Sequence.getInstance(statement.getStatementInfo())) {
                        types.add(ASN1ObjectIdentifier.getInstance(type));
                    }
                }
            }
            return types;
        }

        /** @return the types of the QcType statement, or null when the certificate has no QcType statement */
        public List<ASN1ObjectIdentifier> getCertificateType() {
            List<ASN1ObjectIdentifier> types = getQcTypes();
            // A QcType statement with an empty sequence also gives null.
            return types.isEmpty() ? null : types;
        }
    }

    /**
     * The certificate's state at a time: verified while the time lies in its validity period, rejected once it has
     * expired.
     */
    public class Verification {
        private final Date at;

        Verification(Date at) {
            this.at = at;
        }

        public boolean isVerified() {
            return isValidOn(at);
        }

        public boolean isRejected() {
            // Only an expired certificate is rejected; a time before notBefore is neither verified
            // nor rejected.
            return at.after(getNotAfter().getDate());
        }
    }

    /**
     * What the certificate's extensions restrict.
     */
    public class Properties {

        /**
         * @return whether the certificate's use is restricted: a critical key usage without the signing bits
         *         (digital signature, non-repudiation) or a critical extended key usage
         */
        public boolean isRestricted() {
            // A non-critical key usage never restricts. Example: a critical key usage with only
            // keyEncipherment restricts; with digitalSignature it does not.
            Extension keyUsage = getExtensions().find(Extension.keyUsage);
            if (keyUsage != null && keyUsage.isCritical()) {
                KeyUsage usage = KeyUsage.getInstance(keyUsage.getParsedValue());
                if (!usage.hasUsages(KeyUsage.digitalSignature) && !usage.hasUsages(KeyUsage.nonRepudiation)) {
                    return true;
                }
            }
            Extension extendedKeyUsage = getExtensions().find(Extension.extendedKeyUsage);
            // Any critical extended key usage restricts, whatever purposes it lists.
            return extendedKeyUsage != null && extendedKeyUsage.isCritical();
        }
    }
}
