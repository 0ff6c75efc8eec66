/*
 * Builds a three-level test PKI in static fields (a self-signed root, an intermediate CA the root
 * signs, and an end-entity signer the CA signs) and runs the application's certificate, CRL, OCSP
 * and path classes against it. Helpers make keys, certificates, CRLs, PEM text and OCSP answers on
 * demand, all dated from one NOW so validity windows and revocation dates line up. buildChain
 * pulls issuers out of a CertificateSource until a trust point closes the chain. checkedPath then
 * gives each non-root certificate one CRL from its issuer before the tests call validate. The
 * static serial counter is shared by every certificate built here, so the static field order fixes
 * the serial numbers the tests expect.
 */
package certificate;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.certificate.SubjectName;
import app.crypto.selector.IssuerSelector;
import com.brisarex.crypto.certificatePath.CertificateAndRevInfo;
import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.crypto.certificatePath.CertificatePathStatus;
import com.brisarex.crypto.certificatePath.CertificatePathValidator;
import com.brisarex.crypto.certificatePath.VerifySourceTypeEnum;
import com.brisarex.crypto.revocation.CertificateRevocationException;
import com.brisarex.qsign.web.common.CertificateStatusEnum;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Date;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.BasicOCSPRespBuilder;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPRespBuilder;
import org.bouncycastle.cert.ocsp.RespID;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.jupiter.api.Test;

import ocsp.OcspResponse;
import pki.CrlData;
import revocation.crl.CrlRevocationChecker;
import revocation.ocsp.OcspResponseChecker;

/**
 * Certificates, CRLs and certificate paths, on a test PKI (root CA, intermediate CA, signer) made here with
 * BouncyCastle.
 */
public class CertificatePathTest {

    /**
     * One day in milliseconds, 86,400,000; every date below is NOW plus or minus whole multiples
     * of it.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    private static final Date NOW = new Date();
    /**
     * Declared before the certificate fields so it is already 0 when their initializers call
     * certificate(); each call pre-increments it, giving ROOT 1, CA 2 and SIGNER 3.
     */
    private static int serial = 0;

    /**
     * Keys are initialized before the certificates below, which need them in their own static
     * initializers.
     */
    private static final KeyPair ROOT_KEY = newKey();
    private static final KeyPair CA_KEY = newKey();
    private static final KeyPair SIGNER_KEY = newKey();

    private static final X500Name ROOT_NAME = new X500Name("CN=Test Root CA,O=Brisarex Test,C=SK");
    private static final X500Name CA_NAME = new X500Name("CN=Test Qualified CA,O=Brisarex Test,C=SK");
    /**
     * The builder keeps the given RDN order and allows two OU attributes and non-ASCII given name,
     * surname and CN, which a plain string name would not show as directly.
     */
    private static final X500Name SIGNER_NAME = new X500NameBuilder(BCStyle.INSTANCE)
            .addRDN(BCStyle.C, "SK").addRDN(BCStyle.L, "Bratislava").addRDN(BCStyle.O, "Firma s.r.o.")
            .addRDN(BCStyle.OU, "Podpisy").addRDN(BCStyle.OU, "IT")
            .addRDN(BCStyle.SERIALNUMBER, "PNOSK-1234567890").addRDN(BCStyle.GIVENNAME, "Ján")
            .addRDN(BCStyle.SURNAME, "Novák").addRDN(BCStyle.CN, "Ján Novák").build();

    /**
     * The root is self-signed: subject and issuer are the same name and it signs with its own key;
     * CA is signed with ROOT_KEY, SIGNER with CA_KEY.
     */
    public static final CertificateWrapper ROOT = certificate(ROOT_NAME, ROOT_KEY, ROOT_NAME, ROOT_KEY, true);
    public static final CertificateWrapper CA = certificate(CA_NAME, CA_KEY, ROOT_NAME, ROOT_KEY, true);
    public static final CertificateWrapper SIGNER = certificate(SIGNER_NAME, SIGNER_KEY, CA_NAME, CA_KEY, false);

    @Test
    void parsesDerAndPemCertificatesAndCrls() throws Exception {
        byte[] der = SIGNER.getEncoded();
        CertificateWrapper fromPem = CertificateWrapper.of(pem(SIGNER.getCertificateHolder()));
        assertTrue(CertificateParser.isSameCertificate(CertificateWrapper.of(der), fromPem));
        assertEquals(CertificateParser.parseCertificate(der), CertificateParser.parse(pem(SIGNER.getCertificateHolder())));
        // 3 because SIGNER was the third certificate built in static initialization, after ROOT
        // (1) and CA (2).
        assertEquals(BigInteger.valueOf(3), fromPem.getSerialNumber().getValue());
        assertTrue(SIGNER.isIssuedBy(CA));
        assertFalse(SIGNER.isIssuedBy(ROOT));
        assertTrue(ROOT.isSelfSigned());
        assertFalse(CA.isSelfSigned());

        // Here null is the revocation date and no certificates are passed, so the CRL has no
        // entries.
        X509CRLHolder crl = crl(CA_NAME, CA_KEY, CA, null);
        CrlData fromDer = CrlData.fromBytes(crl.getEncoded());
        CrlData crlFromPem = CrlData.fromBytes(pem(crl));
        assertEquals(fromDer, crlFromPem);
        assertEquals(CA_NAME, crlFromPem.getIssuer());
        // Both sides are compared in whole seconds because the encoded CRL date drops
        // milliseconds; 6 * DAY / 1000 is 518,400 seconds, matching the nextUpdate set in crl().
        assertEquals(NOW.getTime() / 1000 + 6 * DAY / 1000, crlFromPem.getNextUpdate().getDate().getTime() / 1000);
        // crl() puts the issuer certificate's key identifier in the authority key identifier, so
        // it must equal CA's subject key identifier.
        assertArrayEquals(CA.getSubjectKeyId(), crlFromPem.getAuthorityKeyId());
        assertTrue(crlFromPem.isSignedBy(CA));
        assertFalse(crlFromPem.isSignedBy(ROOT));

        byte[] garbage = "not a certificate".getBytes(StandardCharsets.US_ASCII);
        // The three parsers fail in different ways on the same bytes: an unchecked exception, a
        // checked IOException, and a null return.
        assertThrows(IllegalArgumentException.class, () -> CertificateWrapper.of(garbage));
        assertThrows(IOException.class, () -> CertificateParser.parse(garbage));
        assertNull(CrlData.parse(garbage));
    }

    @Test
    void displayNameWithoutCommonNameIsTheOrganization() {
        // With no CN in the name, the display name falls back to the O value.
        assertEquals("Brisarex Test", new SubjectName(new X500Name("O=Brisarex Test,C=SK")).getDisplayName());
    }

    @Test
    void buildsAndValidatesPathToTrustedRoot() throws Exception {
        // The source lists the certificates out of order, so the chain order asserted below comes
        // from issuer matching, not from the source order.
        CertificateChain chain = buildChain(SIGNER, new CertificateSource(Arrays.asList(SIGNER, ROOT, CA)));
        assertTrue(chain.hasTrustPoint());
        assertEquals(Arrays.asList(SIGNER, CA, ROOT), chain.getCertificates());
        // Adding a certificate already in the chain is refused with false.
        assertFalse(chain.addCertificate(SIGNER));

        // Two days back lies inside every certificate's validity (from NOW minus 10 days) and
        // after each CRL's thisUpdate is irrelevant here because no entry is revoked.
        Date validationDate = new Date(NOW.getTime() - 2 * DAY);
        CertificatePathValidator path = checkedPath(chain, validationDate, null);
        path.validate(VerifySourceTypeEnum.CommonSignature, null);
        assertEquals(CertificatePathStatus.Valid, path.getStatus());
        assertEquals(CertificateStatusEnum.VALID, path.getFirstInfo().getStatus());
        assertEquals(CertificateAndRevInfo.RevocationSourceEnum.CRL, path.getFirstInfo().getRevocationSource());

        // The same certificates without the trusted-list mark that checkedPath puts on the root,
        // and without any revocation checks.
        CertificatePathValidator untrusted = new CertificatePathValidator(validationDate, chain.getCertificates());
        untrusted.validate(VerifySourceTypeEnum.CommonSignature, null);
        assertEquals(CertificatePathStatus.InvalidTrustPoint, untrusted.getStatus());
        assertTrue(untrusted.isFailed());

        // without the intermediate CA no path reaches a trust point
        assertFalse(buildChain(SIGNER, new CertificateSource(Arrays.asList(ROOT))).hasTrustPoint());
    }

    @Test
    void revokedCertificateFoundInCrl() throws Exception {
        CertificateChain chain = buildChain(SIGNER, new CertificateSource(Arrays.asList(CA, ROOT)));
        // Five days back, before both validation dates used below.
        Date revoked = new Date(NOW.getTime() - 5 * DAY);

        // Validation at NOW minus 2 days falls after the revocation at NOW minus 5 days, so the
        // signer counts as revoked.
        CertificatePathValidator path = checkedPath(chain, new Date(NOW.getTime() - 2 * DAY), revoked);
        assertEquals(CertificateStatusEnum.REVOKED, path.getFirstInfo().getStatus());
        // Compared in seconds because the CRL entry stores the date without milliseconds.
        assertEquals(revoked.getTime() / 1000, path.getFirstInfo().getRevocationDate().getTime() / 1000);
        path.validate(VerifySourceTypeEnum.CommonSignature, null);
        assertEquals(CertificatePathStatus.InvalidCertificate, path.getStatus());

        // signed before the revocation: still valid
        CertificatePathValidator before = checkedPath(chain, new Date(NOW.getTime() - 6 * DAY), revoked);
        assertEquals(CertificateStatusEnum.VALID, before.getFirstInfo().getStatus());

        // a CRL the issuer did not sign is refused
        CrlData foreign = CrlData.fromBytes(crl(CA_NAME, ROOT_KEY, CA, revoked).getEncoded());
        CertificateRevocationException e = assertThrows(CertificateRevocationException.class,
                () -> new CrlRevocationChecker(before.getFirstInfo(), CA, NOW).checkCrl(foreign));
        // checkCrl hands its own refusals on wrapped in an Unknown one
        assertEquals(CertificateRevocationException.Reason.CrlIsNotSignedByIssuer,
                ((CertificateRevocationException) e.getCause()).getReason());
    }

    @Test
    void ocspAnswerCountsWhenTheIssuerOrItsResponderSignedItForThisCertificate() throws Exception {
        // addProvider returns -1 and changes nothing if the provider is already installed, so
        // running this in every test is harmless.
        Security.addProvider(new BouncyCastleProvider()); // as CryptoService does at start
        Date validationDate = new Date(NOW.getTime() - 2 * DAY);
        Date revoked = new Date(NOW.getTime() - 5 * DAY);
        // a responder serving two CAs lists a revoked certificate of the other CA with the same serial number first
        X509CertificateHolder otherCa = certificate(new X500Name("CN=Other CA,C=SK"), ROOT_KEY, ROOT_NAME, ROOT_KEY, true)
                .getCertificateHolder();
        CertificateAndRevInfo info = new CertificateAndRevInfo(SIGNER, validationDate);
        // The first single response matches SIGNER's serial but another issuer; a VALID result
        // shows the checker matched the entry by issuer and not by serial alone.
        new OcspResponseChecker(info, CA, validationDate).check(ocsp(CA_KEY, CA, otherCa, revoked));
        assertEquals(CertificateStatusEnum.VALID, info.getStatus());

        // a responder the CA certified for OCSP
        KeyPair responderKey = newKey();
        // The responder certificate draws from the same serial counter, so its number depends on
        // how many certificates were built before it.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(CA_NAME, BigInteger.valueOf(++serial),
                new Date(NOW.getTime() - 10 * DAY), new Date(NOW.getTime() + 365 * DAY), new X500Name("CN=Test OCSP"),
                responderKey.getPublic());
        // The OCSP-signing extended key usage is what marks this certificate as delegated by CA to
        // sign OCSP answers.
        builder.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(KeyPurposeId.id_kp_OCSPSigning));
        CertificateWrapper responder = new CertificateWrapper(builder.build(signer(CA_KEY)));
        info = new CertificateAndRevInfo(SIGNER, validationDate);
        new OcspResponseChecker(info, CA, validationDate).check(ocsp(responderKey, responder, otherCa, revoked));
        assertEquals(CertificateStatusEnum.VALID, info.getStatus());

        // an answer the root's key signed is not the CA's
        assertThrows(CertificateRevocationException.class, () -> new OcspResponseChecker(
                new CertificateAndRevInfo(SIGNER, validationDate), CA, validationDate).check(ocsp(ROOT_KEY, ROOT, otherCa, revoked)));
    }

    /** An OCSP answer: the signer good, and the other CA's certificate with the same serial number revoked. */
    private static OcspResponse ocsp(KeyPair key, CertificateWrapper responder, X509CertificateHolder otherCa, Date revoked)
            throws Exception {
        // SHA-1 is the hash for the issuer name and key hashes inside each CertificateID.
        DigestCalculator sha1 = new JcaDigestCalculatorProviderBuilder().build().get(CertificateID.HASH_SHA1);
        // Both entries use SIGNER's serial, so only the issuer hashes tell them apart.
        BigInteger number = SIGNER.getSerialNumber().getValue();
        // The responder is identified by subject name, and its certificate is attached to the
        // answer below.
        BasicOCSPRespBuilder builder = new BasicOCSPRespBuilder(new RespID(responder.getCertificateHolder().getSubject()));
        // The revoked entry comes first so a checker that takes the first serial match would
        // wrongly report REVOKED; thisUpdate is a day back and there is no nextUpdate.
        builder.addResponse(new CertificateID(sha1, otherCa, number), new RevokedStatus(revoked, CRLReason.keyCompromise),
                new Date(NOW.getTime() - DAY), (Date) null);
        builder.addResponse(new CertificateID(sha1, CA.getCertificateHolder(), number), CertificateStatus.GOOD,
                new Date(NOW.getTime() - DAY), (Date) null);
        BasicOCSPResp basic = builder.build(signer(key), new X509CertificateHolder[] { responder.getCertificateHolder() }, NOW);
        // The basic response is wrapped in a successful OCSP response and passed on as its encoded
        // bytes.
        return new OcspResponse(new OCSPRespBuilder().build(OCSPRespBuilder.SUCCESSFUL, basic).getEncoded());
    }

    /** Adds issuers found in the source until a self-signed certificate closes the path (as CertificatePathProcess2). */
    private static CertificateChain buildChain(CertificateWrapper certificate, CertificateSource source) throws IOException {
        // The chain starts with just the given certificate, dated at NOW.
        CertificateChain chain = new CertificateChain(certificate, NOW);
        while (!chain.hasTrustPoint()) {
            Optional<CertificateWrapper> issuer = source.findFirst2(new IssuerSelector(chain.getLastCertificate(), NOW));
            // Stopping when no issuer is found or addCertificate refuses one keeps the loop from
            // running forever, for example when the source offers a certificate already in the
            // chain; the chain may then end without a trust point.
            if (!issuer.isPresent() || !chain.addCertificate(issuer.get())) {
                break;
            }
        }
        return chain;
    }

    /**
     * The path of the chain with the root trusted (as the trusted list marks it) and each certificate below it
     * checked against its issuer's CRL (as CertificatePathProcess does); the signer is revoked at the given date.
     */
    private static CertificatePathValidator checkedPath(CertificateChain chain, Date validationDate, Date signerRevoked)
            throws Exception {
        // The validator holds one info per chain certificate, index 0 the signer and the last
        // index the root.
        CertificatePathValidator path = new CertificatePathValidator(validationDate, chain.getCertificates());
        // Only the last certificate, the root, is marked as trusted, which is what makes the
        // validate calls reach Valid instead of InvalidTrustPoint.
        path.getLastInfo().setTrustedListIdentifier("SK");
        // Starts at the second to last index so the root gets no CRL; for a chain of three, i = 1
        // checks CA against ROOT's CRL and i = 0 checks SIGNER against CA's CRL.
        for (int i = path.getCertificateInfos().size() - 2; i >= 0; i--) {
            CertificateWrapper issuer = path.getIssuerAt(i);
            // Only ROOT and CA issue certificates in this PKI, so any issuer other than ROOT is
            // taken to sign with CA_KEY.
            KeyPair issuerKey = issuer.equals(ROOT) ? ROOT_KEY : CA_KEY;
            // Only the signer, at index 0, is ever listed as revoked, and only when a revocation
            // date is given.
            CertificateWrapper revoked = i == 0 && signerRevoked != null ? path.getCertificateInfos().get(0).getCertificate() : null;
            // With no revoked certificate this passes a single null as the varargs, which crl()
            // skips, giving an empty CRL.
            X509CRLHolder crl = crl(issuer.getCertificate().getSubject(), issuerKey, issuer, signerRevoked, revoked);
            new CrlRevocationChecker(path.getCertificateInfos().get(i), issuer, validationDate).checkCrl(CrlData.fromBytes(crl.getEncoded()));
        }
        return path;
    }

    /**
     * Unchecked exceptions only, because this runs inside static initializers, which cannot throw
     * checked exceptions; the curve is NIST P-256.
     */
    private static KeyPair newKey() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static ContentSigner signer(KeyPair key) throws Exception {
        return new JcaContentSignerBuilder("SHA256withECDSA").build(key.getPrivate());
    }

    /**
     * Valid from NOW minus 10 days to NOW plus 365 days, which covers every validation date the
     * tests use; failures become IllegalStateException for the same static-initializer reason as
     * newKey.
     */
    private static CertificateWrapper certificate(X500Name subject, KeyPair key, X500Name issuer, KeyPair issuerKey, boolean ca) {
        try {
            JcaX509ExtensionUtils utils = new JcaX509ExtensionUtils();
            JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(++serial),
                    new Date(NOW.getTime() - 10 * DAY), new Date(NOW.getTime() + 365 * DAY), subject, key.getPublic());
            builder.addExtension(Extension.subjectKeyIdentifier, false, utils.createSubjectKeyIdentifier(key.getPublic()));
            // For the self-signed root the authority key identifier equals its own subject key
            // identifier, since both come from ROOT_KEY.
            builder.addExtension(Extension.authorityKeyIdentifier, false, utils.createAuthorityKeyIdentifier(issuerKey.getPublic()));
            builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
            // CA certificates may sign certificates and CRLs; the end-entity signer gets digital
            // signature and non-repudiation.
            builder.addExtension(Extension.keyUsage, true, new KeyUsage(ca ? KeyUsage.keyCertSign | KeyUsage.cRLSign
                    : KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
            return new CertificateWrapper(builder.build(signer(issuerKey)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static X509CRLHolder crl(X500Name issuer, KeyPair signingKey, CertificateWrapper issuerCertificate, Date revoked,
            CertificateWrapper... revokedCertificates) throws Exception {
        // thisUpdate is a day back and nextUpdate six days ahead, so NOW and the validation dates
        // used lie at or before nextUpdate.
        X509v2CRLBuilder builder = new X509v2CRLBuilder(issuer, new Date(NOW.getTime() - DAY));
        builder.setNextUpdate(new Date(NOW.getTime() + 6 * DAY));
        // The identifier comes from the issuer certificate, not from signingKey, so a CRL can
        // claim one issuer while another key signs it.
        builder.addExtension(Extension.authorityKeyIdentifier, false,
                new JcaX509ExtensionUtils().createAuthorityKeyIdentifier(issuerCertificate.getPublicKey()));
        for (CertificateWrapper certificate : revokedCertificates) {
            // Skips null entries, such as the single null checkedPath passes when nothing is
            // revoked.
            if (certificate != null) {
                builder.addCRLEntry(certificate.getSerialNumber().getValue(), revoked, CRLReason.keyCompromise);
            }
        }
        return builder.build(signer(signingKey));
    }

    private static byte[] pem(Object object) throws IOException {
        StringWriter text = new StringWriter();
        // Closing the writer flushes the PEM text into the StringWriter, so it is read only after
        // the try block.
        try (JcaPEMWriter writer = new JcaPEMWriter(text)) {
            writer.writeObject(object);
        }
        assertNotNull(text.toString());
        // PEM is Base64 text with ASCII headers, so US_ASCII encodes it byte for byte.
        return text.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
