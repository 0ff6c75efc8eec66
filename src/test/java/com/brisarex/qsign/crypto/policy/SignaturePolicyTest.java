/*
 * Builds a complete DER-encoded signature policy in memory and checks that SignaturePolicy parses
 * each part of it back. It also checks that SignaturePolicyRule.validate calls its hooks in a
 * fixed order and maps their answers into a PolicyValidationResult. policyDer nests the structures
 * from the innermost out, computes a SHA-256 digest over the DER bytes of policyInfo, and wraps
 * the hash algorithm identifier, policyInfo and that digest in the outer sequence. Both tests
 * parse the same bytes, so every expected value in the assertions comes from the constants used in
 * policyDer.
 */
package com.brisarex.qsign.crypto.policy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.verify.policy.PolicyValidationResult;
import app.verify.policy.SignaturePolicyRule;
import com.brisarex.crypto.certificatePath.CertificatePathValidator;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.esf.SignaturePolicyId;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

/**
 * Reads a signature policy (ETSI TR 102 272, explicit tags) built here with BouncyCastle ASN.1.
 */
public class SignaturePolicyTest {

    /**
     * The policy identifier written into policyInfo; it is read back through getFileName and
     * buildPolicyId.
     */
    private static final String POLICY_OID = "1.3.158.36061701.1.2.2";
    private static final String SHA256 = "2.16.840.1.101.3.4.2.1";
    private static final String SHA256_WITH_RSA = "1.2.840.113549.1.1.11";
    private static final String ECDSA_WITH_SHA256 = "1.2.840.10045.4.3.2";
    private static final String SIGNING_TIME = "1.2.840.113549.1.9.5";
    private static final String SIGNING_CERTIFICATE_V2 = "1.2.840.113549.1.9.16.2.47";
    private static final String SIGNATURE_TIMESTAMP = "1.2.840.113549.1.9.16.2.14";
    /**
     * One fixed instant serves as the issue date, the validity start and the trust point's
     * notBefore, which keeps the equality assertions deterministic.
     */
    private static final Date ISSUED = new Date(1_500_000_000_000L);

    @Test
    void parsesPolicyAndItsRules() throws Exception {
        SignaturePolicy policy = new SignaturePolicy(policyDer());

        // getPolicyOid returns the OID of the outer algorithm sequence, which is SHA256. The first
        // OID inside policyInfo is what getFileName returns.
        assertEquals(SHA256, policy.getPolicyOid().getId());
        assertEquals(POLICY_OID, policy.getFileName());
        assertEquals(ISSUED, policy.getPolicyInfo().getIssueDate());
        assertEquals("Podpisová politika pre test", policy.getPolicyInfo().getDescription());
        assertEquals("http://policy.test/sp.der", policy.getPolicyInfo().getUri());
        // 32 bytes is the length of a SHA-256 digest.
        assertEquals(32, policy.getPolicyHash().length);
        assertEquals(ISSUED, policy.getPolicyInfo().getDetails().getValidity().getNotBefore());
        // The validity sequence holds only a start time, so the missing end time reads as null.
        assertNull(policy.getPolicyInfo().getDetails().getValidity().getNotAfter());

        SignPolicyBody rules = policy.getPolicyInfo().getDetails().getPolicy();
        // The ids come, in encoded order, from the first inner sequence of signerRules.
        assertEquals(Arrays.asList(SIGNING_TIME, SIGNING_CERTIFICATE_V2), policy.getSignerRuleIds());
        SignerRules signerRules = rules.getSignerPolicy().getRules();
        // From the signerRules built below, tag [0] holding 2 reads as full path and tag [1]
        // holding 1 reads as SignerOnly.
        assertTrue(signerRules.isFullPath());
        assertEquals(SignerRules.CertInfoReqEnum.SignerOnly, signerRules.getCertInfoReq());
        assertEquals(Arrays.asList(SIGNATURE_TIMESTAMP), rules.getSignerPolicy().getExtension().getValues());
        // In signingCertTrustCondition, the enumerated 0 becomes ClrCheck for the signer, and the
        // 3 under tag [0] becomes EitherCheck for the validation side.
        assertEquals(EnuRevReq.ClrCheck, rules.getCertificatePolicy().getRevocation().getSigRevReq().getRevReq());
        assertEquals(EnuRevReq.EitherCheck, rules.getCertificatePolicy().getRevocation().getValRevReq().getRevReq());
        // The second of the four integers under tag [3] in timestampTrustCondition, which is 30,
        // is read as maxSize.
        assertEquals(30, rules.getLimits().getLimits().getMaxSize());
        // Algorithm references keep their encoded order. The key sizes 2048 and 256 stored beside
        // the OIDs are not checked here.
        assertEquals(Arrays.asList(SHA256_WITH_RSA, ECDSA_WITH_SHA256),
                rules.getConstraints().getPolicyRefs().stream().map(AlgorithmRef::getOid).collect(Collectors.toList()));

        // The object built from the policy must parse as a BouncyCastle SignaturePolicyId whose id
        // is the policy identifier.
        SignaturePolicyId id = SignaturePolicyId.getInstance(policy.buildPolicyId(SHA256).toASN1Primitive());
        assertEquals(POLICY_OID, id.getSigPolicyId().getId());

        // Cutting the DER to 40 bytes breaks the declared lengths, so the constructor must throw;
        // any exception type is accepted.
        assertThrows(Exception.class, () -> new SignaturePolicy(Arrays.copyOf(policyDer(), 40)));
    }

    @Test
    void policyRuleChecksTheSignerRulesAndAlgorithmsOfThePolicy() throws Exception {
        // Records the hook arguments in the order the hooks are called.
        List<Object> seen = new LinkedList<>();
        SignaturePolicyRule<String> rule = new SignaturePolicyRule<String>() {
            @Override
            protected boolean checkSignerRules(SignerRules rules, String signedData) {
                seen.add(rules.getSignerOids());
                return true;
            }

            @Override
            protected boolean checkSignerCertificate(SignerRules rules, String signedData) {
                return true;
            }

            @Override
            protected boolean checkCertificatePath(SignerRules rules, String signedData, CertificatePathValidator validator) {
                return true;
            }

            @Override
            protected boolean checkAlgorithms(LinkedList<AlgorithmRef> algorithms, String signedData) {
                // Only the first algorithm is recorded, so the expected value depends on
                // SHA256_WITH_RSA being encoded first.
                seen.add(algorithms.get(0).getOid());
                return !signedData.equals("bad algorithm");
            }
        };
        SignaturePolicy policy = new SignaturePolicy(policyDer());

        // The hooks here never use the validator, so null is passed for it.
        PolicyValidationResult result = rule.validate(policy, "signature", null);
        // The assertion shows that checkSignerRules ran before checkAlgorithms and that each ran
        // once.
        assertEquals(Arrays.asList(Arrays.asList(SIGNING_TIME, SIGNING_CERTIFICATE_V2), SHA256_WITH_RSA), seen);
        assertTrue(result.getCertificateValid());
        // All other hooks return true, so the false from checkAlgorithms alone makes the
        // certificate result Boolean.FALSE.
        assertEquals(Boolean.FALSE, rule.validate(policy, "bad algorithm", null).getCertificateValid());
        // Without a policy, the result still reports the signature as valid.
        assertTrue(rule.validate(null, "signature", null).getSignatureValid());
    }

    /**
     * Inner structures are built first. The digest is taken over policyInfo's DER before it is
     * embedded, so it covers exactly those bytes.
     */
    public static byte[] policyDer() throws Exception {
        DERSequence signerRules = seq(seq(oid(SIGNING_TIME), oid(SIGNING_CERTIFICATE_V2)), seq(),
                tagged(0, new ASN1Enumerated(2)), tagged(1, new ASN1Enumerated(1)));
        DERSequence signerAndVerifierRules = seq(signerRules, seq(seq(oid(SIGNATURE_TIMESTAMP))));
        // The trust point certificate sits three sequences deep in signingCertTrustCondition.
        DERSequence signingCertTrustCondition = seq(seq(seq(trustPoint())),
                seq(seq(new ASN1Enumerated(0)), tagged(0, seq(new ASN1Enumerated(3)))));
        DERSequence timestampTrustCondition = seq(tagged(3, seq(int_(0), int_(30), int_(0), int_(0))));
        DERSequence algorithmConstraintSet = seq(tagged(0,
                seq(seq(oid(SHA256_WITH_RSA), int_(2048)), seq(oid(ECDSA_WITH_SHA256), int_(256)))));
        DERSequence commonRules = seq(tagged(0, signerAndVerifierRules), tagged(1, signingCertTrustCondition),
                tagged(2, timestampTrustCondition), tagged(4, algorithmConstraintSet));
        // validationPolicy holds a validity sequence with only the start time, then the common
        // rules, then an empty sequence.
        DERSequence validationPolicy = seq(seq(new DERGeneralizedTime(ISSUED)), commonRules, seq());
        GeneralNames issuer = new GeneralNames(new GeneralName[] {
                new GeneralName(new X500Name("CN=Test Policy Authority,C=SK")),
                new GeneralName(GeneralName.uniformResourceIdentifier, "http://policy.test/sp.der") });
        DERSequence policyInfo = seq(oid(POLICY_OID), new DERGeneralizedTime(ISSUED), issuer,
                new DERUTF8String("Podpisová politika pre test"), validationPolicy);
        // DER is a canonical encoding, so the same policyInfo always gives the same 32-byte
        // digest.
        byte[] hash = java.security.MessageDigest.getInstance("SHA-256").digest(policyInfo.getEncoded(ASN1Encoding.DER));
        return seq(seq(oid(SHA256)), policyInfo, new DEROctetString(hash)).getEncoded(ASN1Encoding.DER);
    }

    /**
     * Each call makes a new P-256 key pair and a self-signed certificate, with issuer equal to
     * subject and serial number 1. The certificate is valid for one day, since 86,400,000 ms is 24
     * hours from ISSUED.
     */
    private static org.bouncycastle.asn1.x509.Certificate trustPoint() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair key = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Policy Trust Point,C=SK");
        return new JcaX509v3CertificateBuilder(name, BigInteger.ONE, ISSUED, new Date(ISSUED.getTime() + 86_400_000L),
                name, key.getPublic()).build(new JcaContentSignerBuilder("SHA256withECDSA").build(key.getPrivate()))
                .toASN1Structure();
    }

    private static DERSequence seq(ASN1Encodable... items) {
        return new DERSequence(items);
    }

    private static DERTaggedObject tagged(int tag, ASN1Encodable value) {
        // Passing true selects explicit tagging, so the tag wraps the complete encoding of the
        // value.
        return new DERTaggedObject(true, tag, value);
    }

    private static ASN1ObjectIdentifier oid(String oid) {
        return new ASN1ObjectIdentifier(oid);
    }

    private static ASN1Integer int_(long value) {
        return new ASN1Integer(value);
    }
}
