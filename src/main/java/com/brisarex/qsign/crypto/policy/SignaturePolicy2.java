/*
 * Holds one encoded signature policy, exposes what was decoded from it, and builds the signature
 * policy identifier attribute for CMS signatures. The constructor parses the outer sequence once:
 * element 0 yields the policy OID, element 1 a PolicyHeader tree and element 2 the stored hash
 * octets. Later calls read that header, while the two hashing methods work from the raw bytes.
 * buildAttribute wraps buildPolicyId, which relies on getContent(String) for the hash and on the
 * header for the qualifiers.
 */
package com.brisarex.qsign.crypto.policy;

import com.brisarex.qsign.exceptions.InvalidASN1Exception;
import app.crypto.DigestUtils;
import asn1.Asn1Element;
import app.certificate.SignaturePolicySource;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DLSequence;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.esf.OtherHashAlgAndValue;
import org.bouncycastle.asn1.esf.SPUserNotice;
import org.bouncycastle.asn1.esf.SigPolicyQualifierInfo;
import org.bouncycastle.asn1.esf.SigPolicyQualifiers;
import org.bouncycastle.asn1.esf.SignaturePolicyId;
import org.bouncycastle.asn1.esf.SignaturePolicyIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DisplayText;
import org.bouncycastle.asn1.x509.NoticeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignaturePolicy2 implements SignaturePolicySource {
    private static final Logger LOG = LoggerFactory.getLogger(SignaturePolicy2.class);

    /**
     * Holds the caller's array itself, not a copy, and hashContent, getContent() and
     * getContent(String) all read it.
     */
    private byte[] policyBytes = null;

    private ASN1ObjectIdentifier policyOid;

    private PolicyHeader policyInfo;

    /**
     * Octet string taken from element 2 of the outer policy sequence.
     */
    private final byte[] policyHash;

    public SignaturePolicy2(byte[] contents) throws IOException, InvalidAsn1SignPolicy, Exception {
        this.policyBytes = contents;

        // fromByteArray, inherited from ASN1Primitive, decodes the whole buffer; input whose top
        // level is not a sequence fails the cast.
        DLSequence policyAsn1 = (DLSequence) ASN1TaggedObject.fromByteArray(policyBytes);
        DLSequence objIdSequence = (DLSequence) policyAsn1.getObjectAt(0);
        this.policyOid = (ASN1ObjectIdentifier) objIdSequence.getObjectAt(0);
        // Only certificate and date parsing failures are wrapped as InvalidAsn1SignPolicy; other
        // exceptions from the header pass through unchanged.
        try {
            DLSequence httpPolicySequence = (DLSequence) policyAsn1.getObjectAt(1);
            this.policyInfo = new PolicyHeader(httpPolicySequence);
        } catch (CertificateException | ParseException e) {
            throw new InvalidAsn1SignPolicy(e.toString());
        }
        this.policyHash = Asn1Reader.readOctets(policyAsn1, 2);

    }

    public ASN1ObjectIdentifier getPolicyOid() {
        return policyOid;
    }

    public byte[] getPolicyHash() {
        return policyHash;
    }

    @Override
    public byte[] getContent() {

        return policyBytes;
    }

    public PolicyHeader getPolicyInfo() {
        return policyInfo;
    }

    @Override
    public String getFileName() {
        // Returns the policy OID from the header in dotted form, which buildPolicyId turns back
        // into an object identifier.
        return policyInfo.getPolicyId();
    }

    /**
     * Returns the signer OID list from the signer rules, or null when the policy body or its rules
     * are absent.
     */
    public LinkedList<String> getSignerRuleIds() {
        SignPolicyBody body = policyInfo.getDetails().getPolicy();
        if (body == null)
            return null;

        SignerRules rules = body.getSignerPolicy().getRules();
        if (rules == null)
            return null;

        return rules.getSignerOids();
    }

    /**
     * Hashes the content using the specified hash algorithm
     * 
     * @param hashAlgorithmName - the hash algorithm to use
     * @return hash as a byte array
     * @throws NoSuchAlgorithmException
     */
    public byte[] hashContent(String hashAlgorithmName) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = DigestUtils.getMessageDigest(hashAlgorithmName);
        messageDigest.reset();
        // Digests the entire encoding, outer tag and length included, unlike getContent(String).
        messageDigest.update(policyBytes);

        return messageDigest.digest();
    }

    @Override
    public byte[] getContent(String hashAlgorithmName) throws NoSuchAlgorithmException, InvalidASN1Exception {
        MessageDigest messageDigest = DigestUtils.getMessageDigest(hashAlgorithmName);

        messageDigest.reset();
        // Digests the content of the outer sequence's first two children in order, the policy OID
        // sequence and then the policy information, leaving out element 2, which holds the stored
        // hash.
        Asn1Element policyAsn1Elm = Asn1Element.decode(policyBytes);
        Asn1Element objIdSequence = policyAsn1Elm.getChildren().get(0);

        Asn1Element dataSequence = policyAsn1Elm.getChildren().get(1);
        messageDigest.update(objIdSequence.getContent());
        messageDigest.update(dataSequence.getContent());

        return messageDigest.digest();

    }

    public SignaturePolicyIdentifier buildPolicyId(String algorithmOid) throws NoSuchAlgorithmException, InvalidASN1Exception {
        // The algorithm OID serves both as the AlgorithmIdentifier and as the name passed to
        // DigestUtils through getContent.
        OtherHashAlgAndValue policyHashObj = new OtherHashAlgAndValue(
                new AlgorithmIdentifier(new ASN1ObjectIdentifier(algorithmOid)),
                new DEROctetString(getContent(algorithmOid)));
        // The notice reference numbers hold the single value 1.
        Stack<Integer> stack = new Stack<>();
        stack.add(1);
        // The user notice takes the issuer principal's string form as the organisation and the
        // header description as UTF8 display text.
        SPUserNotice qualifier1 = new SPUserNotice(new NoticeReference(policyInfo.getIssuer().toString(), stack),
                new DisplayText(DisplayText.CONTENT_TYPE_UTF8STRING, policyInfo.getDescription()));
        List<SigPolicyQualifierInfo> policyQualifiers = new ArrayList<>();
        policyQualifiers.add(new SigPolicyQualifierInfo(PKCSObjectIdentifiers.id_spq_ets_unotice, qualifier1.toASN1Primitive()));
        // The URI qualifier is added only when the header found a second issuer name.
        if (policyInfo.getUri() != null) {
            SigPolicyQualifierInfo policyUri = new SigPolicyQualifierInfo(PKCSObjectIdentifiers.id_spq_ets_uri, new DERIA5String(policyInfo.getUri()));
            policyQualifiers.add(policyUri);
        }
        SigPolicyQualifierInfo[] policyQualifiersArray = new SigPolicyQualifierInfo[policyQualifiers.size()];
        policyQualifiers.toArray(policyQualifiersArray);
        SigPolicyQualifiers qualifiers = new SigPolicyQualifiers(policyQualifiersArray);
        SignaturePolicyId id = new SignaturePolicyId(new ASN1ObjectIdentifier(getFileName()), policyHashObj, qualifiers);
        return new SignaturePolicyIdentifier(id);

    }

    public Attribute buildAttribute(String algorithmOid) throws NoSuchAlgorithmException, InvalidASN1Exception {
        return new Attribute(PKCSObjectIdentifiers.id_aa_ets_sigPolicyId, new DERSet(buildPolicyId(algorithmOid)));
    }

    /**
     * True only for a one-byte array holding zero; null or any other array yields false.
     */
    public static boolean isNullPolicy(byte[] policy) {
        return policy != null && policy.length == 1 && policy[0] == 0;
    }

}
