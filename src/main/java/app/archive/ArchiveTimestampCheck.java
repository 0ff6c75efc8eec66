/*
 * Checks a CMS SignedData signer by signer and reports it non-conformant as soon as one signer
 * lacks the unsigned attribute with OID 0.4.0.1733.2.4. The result text and the rule name tie that
 * OID to archive-time-stamp-v3.
 */
package app.archive;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;

public class ArchiveTimestampCheck implements ConformanceRule<SignedData> {

    @Override
    public ConformanceResult check(SignedData input) {
        if (input == null) {
            throw new IllegalArgumentException("input could not be null");
        }

        ASN1Set signerInfos = input.getSignerInfos();
        // Signers are checked in set order, and the first failing one ends the check. An empty
        // signer set skips the loop and yields conformant.
        for (int i = 0; i < signerInfos.size(); i++) {
            SignerInfo signerInfo = SignerInfo.getInstance(signerInfos.getObjectAt(i));

            // A signer with no unsigned attributes at all fails here, before any attribute table
            // is built.
            if (signerInfo.getUnauthenticatedAttributes() == null) {
                return ConformanceResult.nonConformant("Signature does not contain signature-time-stamp");
            } else {
                AttributeTable unauthenticatedAttributesTable = new AttributeTable(signerInfo.getUnauthenticatedAttributes());
                if (unauthenticatedAttributesTable.get(new ASN1ObjectIdentifier("0.4.0.1733.2.4")) == null) {
                    return ConformanceResult.nonConformant("Signature does not archive-time-stamp-v3");
                }
            }

        }

        return ConformanceResult.conformant();
    }

    @Override
    public String getName() {
        return "Podpis obsahuje atribút archive-time-stamp-v3";
    }
}
