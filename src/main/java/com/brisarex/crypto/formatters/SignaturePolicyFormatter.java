/*
 * Writes a signature policy as a tree of sections that mirrors its structure: the policy OID and
 * hash, the header, the signing period, and then the common rules. The common rules hold the
 * signer and verifier rules, revocation requirements, caution period and algorithm constraint
 * lists. Most writers below return at once on a null argument before opening a section, so an
 * absent part is left out instead of written empty. Each writeSection is paired with an endSection
 * in the same method. OID lists are shown through the shared OidRegistry, which falls back to the
 * raw OID string for unknown names.
 */
package com.brisarex.crypto.formatters;

import com.brisarex.qsign.crypto.policy.AlgorithmRef;
import com.brisarex.qsign.crypto.policy.CertificatePolicy;
import com.brisarex.qsign.crypto.policy.PolicyConstraints;
import com.brisarex.qsign.crypto.policy.PolicyDetails;
import com.brisarex.qsign.crypto.policy.PolicyHeader;
import com.brisarex.qsign.crypto.policy.RevocationRequirement;
import com.brisarex.qsign.crypto.policy.RevocationRules;
import com.brisarex.qsign.crypto.policy.SignPolicyBody;
import com.brisarex.qsign.crypto.policy.SignerExtension;
import com.brisarex.qsign.crypto.policy.SignerPolicy;
import com.brisarex.qsign.crypto.policy.SignerRules;
import com.brisarex.qsign.crypto.policy.SignaturePolicy2;
import com.brisarex.qsign.crypto.policy.TimeLimitsPolicy;
import com.brisarex.qsign.crypto.policy.ValidityPeriod;
import com.brisarex.qsign.crypto.policy.ValueLimits;

import java.util.Date;
import java.util.LinkedList;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class SignaturePolicyFormatter extends AbstractCertificateFormatter<SignaturePolicy2> {

    @Override
    protected void writeContent(SignaturePolicy2 policy) {
        writeSection("signaturePolicy");
        ASN1ObjectIdentifier policyOid = policy.getPolicyOid();
        PolicyHeader policyInfo = policy.getPolicyInfo();
        byte[] hash = policy.getPolicyHash();
        // The policy OID is passed as its dotted string and written by writeOidName under the
        // signPolicyHashAlg tag.
        writeOidName("signPolicyHashAlg", policyOid.toString());
        writeSignPolicyInfo(policyInfo);
        writeHex("signPolicyHash", hash);
        endSection();
    }

    protected void writeSignPolicyInfo(PolicyHeader policyInfo){
        if (policyInfo == null) return;
        writeSection("signPolicyInfo");
        writeDate("dateOfIssue", policyInfo.getIssueDate());
        // Header fields are written in a fixed order: issue date, issuer name, description, URI
        // and identifier, followed by the nested validation policy.
        String name = policyInfo.getIssuer().getName();
        writeString("policyIssuerName", name);
        String description = policyInfo.getDescription();
        writeString("fieldOfApplication", description);
        String scUri = policyInfo.getUri();
        writeString("uniformResourceIdentifier", scUri);
        String identifier = policyInfo.getIdentifier();
        writeString("signPolicyIdentifier", identifier);
        PolicyDetails details = policyInfo.getDetails();
        // The validation policy is written before endSection, so it nests inside signPolicyInfo.
        writeSignatureValidationPolicy(details);
        endSection();
    }

    private void writeSignatureValidationPolicy(PolicyDetails details) {
        if (details == null) return;
        writeSection("signatureValidationPolicy");

        ValidityPeriod validity = details.getValidity();
        SignPolicyBody commonPolicy = details.getPolicy();

        writeSigningPeriod(validity);
        writeCommonRules(commonPolicy);
        endSection();
    }

    private void writeSigningPeriod(ValidityPeriod validity) {
        if (validity == null) return;
        writeSection("signingPeriod");
        Date notBefore = validity.getNotBefore();
        writeDate("notBefore", notBefore);
        Date notAfter = validity.getNotAfter();
        writeDate("notAfter", notAfter);
        endSection();
    }

    private void writeCommonRules(SignPolicyBody commonPolicy) {
        if (commonPolicy == null) return;
        writeSection("commonRules");
        SignerPolicy signerPolicy = commonPolicy.getSignerPolicy();
        CertificatePolicy certificatePolicy = commonPolicy.getCertificatePolicy();
        TimeLimitsPolicy timeLimitsPolicy = commonPolicy.getLimits();
        PolicyConstraints policyConstraints = commonPolicy.getConstraints();
        writeSignerAndVerifierRules(signerPolicy);
        writeSigningCertTrustCondition(certificatePolicy);
        writeTimestampTrustCondition(timeLimitsPolicy);
        writeAlgorithmConstraintSet(policyConstraints);
        endSection();
    }

    private void writeSignerAndVerifierRules(SignerPolicy signerPolicy) {
        if (signerPolicy == null) return;
        writeSection("signerAndVerifierRules");
        SignerRules rules = signerPolicy.getRules();
        SignerExtension extension = signerPolicy.getExtension();
        writeSignerRules(rules);
        writeVerifierRules(extension);
        endSection();
    }

    private void writeSigningCertTrustCondition(CertificatePolicy certificatePolicy){
        if (certificatePolicy == null) return;
        writeSection("signingCertTrustCondition");
        RevocationRules revocationRules = certificatePolicy.getRevocation();
        // The signer and validator revocation requirements are written under endCertRevReq and
        // caCertRevReq, and writeRevocationRequirement skips either one when it is null.
        RevocationRequirement endCertRevReq = revocationRules.getSigRevReq();
        RevocationRequirement caCertRevReq = revocationRules.getValRevReq();
        writeRevocationRequirement("endCertRevReq", endCertRevReq);
        writeRevocationRequirement("caCertRevReq", caCertRevReq);
        endSection();
    }

    private void writeRevocationRequirement(String rootTag, RevocationRequirement endCertRevReq){
        if (endCertRevReq == null) return;
        writeSection(rootTag);
        // The requirement value is written through its toString inside a section named by rootTag.
        String enuRevReq = endCertRevReq.getRevReq().toString();
        writeString("enuRevReq", enuRevReq);
        endSection();
    }

    private void writeTimestampTrustCondition(TimeLimitsPolicy timeLimitsPolicy) {
        if (timeLimitsPolicy == null) return;
        writeSection("timestampTrustCondition");
        ValueLimits valueLimits = timeLimitsPolicy.getLimits();
        writeCautionPeriod(valueLimits);
        endSection();
    }

    private void writeCautionPeriod(ValueLimits valueLimits) {
        if (valueLimits == null) return;
        writeSection("cautionPeriod");
        // The four ValueLimits numbers are written as decimal strings in this order: min size, max
        // size, min count, max count, under the deltaSeconds, deltaMinutes, deltaHours and
        // deltaDays tags; for example, 30 becomes "30".
        int minSize = valueLimits.getMinSize();
        writeString("deltaSeconds", Integer.toString(minSize));
        int maxSize = valueLimits.getMaxSize();
        writeString("deltaMinutes", Integer.toString(maxSize));
        int minCount = valueLimits.getMinCount();
        writeString("deltaHours", Integer.toString(minCount));
        int maxCount = valueLimits.getMaxCount();
        writeString("deltaDays", Integer.toString(maxCount));
        endSection();
    }

    private void writeAlgorithmConstraintSet(PolicyConstraints policyConstraints){
        if (policyConstraints == null) return;
        writeSection("algorithmConstraintSet");
        LinkedList<AlgorithmRef> policyRefs = policyConstraints.getPolicyRefs();
        LinkedList<AlgorithmRef> commitments = policyConstraints.getCommitments();
        LinkedList<AlgorithmRef> certs = policyConstraints.getCertRefs();
        LinkedList<AlgorithmRef> attrs = policyConstraints.getAttributes();
        LinkedList<AlgorithmRef> exts = policyConstraints.getExtensions();

        // Each of the five constraint lists gets its own section name, in this order. A null list
        // is skipped, while an empty list gives an empty section.
        writeCertAlgorithmList("signerAlgorithmConstraints", policyRefs);
        writeCertAlgorithmList("eeCertAlgorithmConstraints", commitments);
        writeCertAlgorithmList("caCertAlgorithmConstraints", certs);
        writeCertAlgorithmList("aaCertAlgorithmConstraints", attrs);
        writeCertAlgorithmList("tsaCertAlgorithmConstraints", exts);

        endSection();
    }

    private void writeSignerRules(SignerRules rules){
        if (rules == null) return;
        writeSection("signerRules");
        LinkedList<String> signerOids = rules.getSignerOids();
        LinkedList<String> altOids = rules.getAltOids();
        writeAlgorithmList("mandatedSignedAttr", signerOids);
        writeAlgorithmList("mandatedUnsignedAttr", altOids);
        // The writer's formatCritical and formatInt turn the full-path flag and the required
        // certificate-info number into text.
        writeString("mandateCertRef", writer.formatCritical(rules.isFullPath()));
        int numVal = rules.getCertInfoReq().getNumVal();
        writeString("mandatedCertificateInfo", writer.formatInt(numVal));
        endSection();
    }

    private void writeVerifierRules(SignerExtension extension){
        if (extension == null) return;
        writeSection("verifierRules");
        LinkedList<String> values = extension.getValues();
        // The verifier extension values are written as a mandatedUnsignedAttr list, the same tag
        // that signerRules uses for its alternative OIDs.
        writeAlgorithmList("mandatedUnsignedAttr", values);
        endSection();
    }

    private void writeAlgorithmList(String listName, LinkedList<String> algorithms) {
        if(algorithms == null) return;
        writeSection(listName);
        OidRegistry oidReg = OidRegistry.getInstance();
        for (String s : algorithms) {
            // One negated-flag line is written per OID in list order, and an unregistered OID
            // appears as its own dotted string.
            writeNegatedFlag(oidReg.lookup(s).getName());
        }
        endSection();
    }

    private void writeCertAlgorithmList(String listName, LinkedList<AlgorithmRef> algorithms) {
        if(algorithms == null) return;
        writeSection(listName);
        OidRegistry oidReg = OidRegistry.getInstance();
        for (AlgorithmRef alg : algorithms) {
            // Works like writeAlgorithmList but takes each OID from an AlgorithmRef through
            // getOid.
            writeNegatedFlag(oidReg.lookup(alg.getOid()).getName());
        }
        endSection();
    }
}
