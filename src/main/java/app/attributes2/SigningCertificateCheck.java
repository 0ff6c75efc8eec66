/*
 * Walks the signers of a SignedData and fails on the first one that has neither of the two
 * signing-certificate authenticated attributes. Having one of them, or both, is enough.
 */
package app.attributes2;

import archive.timestamp.CmsAttributeUtils;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class SigningCertificateCheck implements ConformanceRule<SignedData> {
    private final XLogger log = XLoggerFactory.getXLogger(SigningCertificateCheck.class);

    @Override
    public ConformanceResult check(SignedData input) {
        if (input == null) {
            throw new IllegalArgumentException("input could not be null");
        }

        ASN1Set signerInfos = input.getSignerInfos();
        for (int i = 0; i < signerInfos.size(); i++) {
            SignerInfo signerInfo = SignerInfo.getInstance(signerInfos.getObjectAt(i));
            // Both lookups run for each signer, each keyed by the dotted OID string of a library
            // constant, and a null return counts as the attribute being absent.
            Attribute signingCertificate = CmsAttributeUtils.getAuthenticatedAttribute(signerInfo, PKCSObjectIdentifiers.id_aa_signingCertificate.getId());
            Attribute signingCertificateV2 = CmsAttributeUtils.getAuthenticatedAttribute(signerInfo, PKCSObjectIdentifiers.id_aa_signingCertificateV2.getId());

            if (signingCertificate == null && signingCertificateV2 == null) {
                // The message does not say which signer failed; only the first failing signer in
                // set order is reported.
                return ConformanceResult.nonConformant("The generator shall use either the signing certificate or the signing-certificate v2 attribute, depending on the hash function using, in accordance with ESS [4], clause 2.");
            }
        }

        // An empty signer set never enters the loop, so it is reported conformant.
        return ConformanceResult.conformant();
    }

    @Override
    public String getName() {
        return "Použitý atribút signing-certificate alebo signing-certificate v2";
    }
}
