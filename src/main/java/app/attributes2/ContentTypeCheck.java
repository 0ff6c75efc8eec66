/*
 * Requires every signer of a SignedData to carry an authenticated content-type attribute whose
 * value is the CMS id-data OID, and returns the first failure found.
 */
package app.attributes2;

import archive.timestamp.CmsAttributeUtils;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;

public class ContentTypeCheck implements ConformanceRule<SignedData> {

    @Override
    public ConformanceResult check(SignedData input) {
        if (input == null) {
            throw new IllegalArgumentException("input could not be null");
        }

        ASN1Set signerInfos = input.getSignerInfos();
        for (int i = 0; i < signerInfos.size(); i++) {
            SignerInfo signerInfo = SignerInfo.getInstance(signerInfos.getObjectAt(i));
            // The result is null-checked below, so a null return is read as the attribute being
            // absent.
            Attribute contentType = CmsAttributeUtils.getAuthenticatedAttribute(signerInfo, CMSAttributes.contentType.getId());

            if (contentType == null) {
                return ConformanceResult.nonConformant("The generator shall include the ContentType attribute with value id-data.");
            }

            // only the first attribute value decides the result
            for (int j = 0; j < contentType.getAttrValues().size(); j++) {
                ASN1ObjectIdentifier attrValue = ASN1ObjectIdentifier.getInstance(contentType.getAttrValues().getObjectAt(j));
                // The expected OID is rebuilt from the id-data constant's dotted string, and
                // equals compares dotted identifiers, so a value of 1.2.840.113549.1.7.1 matches
                // and the loop breaks to the next signer.
                if (new ASN1ObjectIdentifier(CMSObjectIdentifiers.data.getId()).equals(attrValue)) {
                    break;
                } else {
                    return ConformanceResult.nonConformant("The generator shall include the ContentType attribute with value id-data.");
                }
            }
        }

        // Reached when every signer passed, or when there are no signers; a content-type attribute
        // with an empty value set also passes, since the inner loop then never runs.
        return ConformanceResult.conformant();
    }

    @Override
    public String getName() {
        return "ContentType musí byť id-data OID: 1.2.840.113549.1.7.1";
    }
}
