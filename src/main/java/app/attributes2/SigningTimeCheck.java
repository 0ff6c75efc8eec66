/*
 * Requires each signer of a SignedData to hold a signing time that the shared attribute helper can
 * read, and reports the first signer for which reading fails.
 */
package app.attributes2;

import archive.timestamp.CmsAttributeUtils;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class SigningTimeCheck implements ConformanceRule<SignedData> {
    private final XLogger log = XLoggerFactory.getXLogger(SigningTimeCheck.class);

    @Override
    public ConformanceResult check(SignedData input) {
        if (input == null) {
            throw new IllegalArgumentException("input could not be null");
        }

        ASN1Set signerInfos = input.getSignerInfos();
        for (int i = 0; i < signerInfos.size(); i++) {
            SignerInfo signerInfo = SignerInfo.getInstance(signerInfos.getObjectAt(i));
            // There is no null check here; a missing attribute is passed straight to the parser
            // and ends in the catch below, like any unreadable value.
            Attribute signingTime = CmsAttributeUtils.getAuthenticatedAttribute(signerInfo, "1.2.840.113549.1.9.5");

            try {
                // fails when the signing time is missing or unreadable
                CmsAttributeUtils.getSigningTime(signingTime);
            } catch (Exception e) {
                // Catching every Exception turns any parse error into a non-conformant result
                // instead of letting it reach the caller. The cause is only logged at debug level,
                // and the parsed time itself is discarded.
                log.debug(e.getMessage(), e);
                return ConformanceResult.nonConformant("The generator shall include the claimed UTC time expressed as in [2], clause 11.3 when the signature was generated as content of this element.");
            }
        }

        return ConformanceResult.conformant();
    }

    @Override
    public String getName() {
        return "SigningTime musí byť vyplnený";
    }
}
