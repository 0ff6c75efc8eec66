/*
 * Passes when any signer in any of the given CMS SignedData structures carries an unsigned
 * attribute with identifier 1.2.840.113549.1.9.16.2.14, and stops scanning at the first hit. An
 * empty list fails with its own message. A non-empty list in which no signer has that attribute
 * fails with the signature-time-stamp message.
 */
package signaturetimestamp;

import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

public class SignatureTimestampCheck implements ConformanceRule<List<SignedData>> {

    @Override
    public ConformanceResult check(List<SignedData> signedDatas) {
        if (signedDatas== null) {
            throw new IllegalArgumentException("signedDatas could not be null");
        }
        if (signedDatas.isEmpty()) {
            return ConformanceResult.nonConformant("No signature found");
        }

        for (SignedData signedData : signedDatas) {
            ASN1Set signerInfos = signedData.getSignerInfos();
            for (int i = 0; i < signerInfos.size(); i++) {
                SignerInfo signerInfo = SignerInfo.getInstance(signerInfos.getObjectAt(i));
                // Signers with no unsigned attributes are skipped, since there is no table to
                // search.
                if (signerInfo.getUnauthenticatedAttributes() != null) {
                    AttributeTable attributeTable = new AttributeTable(signerInfo.getUnauthenticatedAttributes());

                    // The continue moves on to the next signer, not to the next SignedData, so
                    // every signer is examined before the rule fails.
                    if (attributeTable.get(new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.14")) == null) {
                        continue;
                    }

                    // If there is SignatureTimestamp attribute it is conformant
                    return ConformanceResult.conformant();
                }
            }
        }

        return ConformanceResult.nonConformant("Signature does not contain signature-time-stamp");
    }

    @Override
    public String getName() {
        return "Podpis obsahuje atribút signature-time-stamp";
    }
}
