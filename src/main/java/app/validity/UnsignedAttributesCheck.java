/*
 * Rejects a SignedData when any signer carries one of a fixed list of unsigned attributes, and
 * reports the first offending OID it finds. Signers without unsigned attributes are skipped, so a
 * signature with none passes.
 */
package app.validity;

import java.util.Arrays;
import java.util.List;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

public class UnsignedAttributesCheck implements ConformanceRule<SignedData> {

    /**
     * Eleven OIDs shared by all instances. The list from Arrays.asList is fixed-size, and its
     * order decides which OID is reported when a signer holds several.
     */
    private static List<ASN1ObjectIdentifier> prohibitedAttributes = Arrays.asList(
            PKCSObjectIdentifiers.id_aa_ets_certificateRefs,
            PKCSObjectIdentifiers.id_aa_ets_revocationRefs,
            new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.44"),
            new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.45"),
            PKCSObjectIdentifiers.id_aa_ets_escTimeStamp,
            PKCSObjectIdentifiers.id_aa_ets_certCRLTimestamp,
            PKCSObjectIdentifiers.id_aa_ets_certValues,
            PKCSObjectIdentifiers.id_aa_ets_revocationValues,
            new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.27"),
            new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.48"),
            new ASN1ObjectIdentifier("0.4.0.1733.2.2")
    );

    @Override
    public ConformanceResult check(SignedData input) {
        if (input == null) {
            throw new IllegalArgumentException("input could not be null");
        }

        ASN1Set signerInfos = input.getSignerInfos();
        for (int i = 0; i < signerInfos.size(); i++) {
            SignerInfo signerInfo = SignerInfo.getInstance(signerInfos.getObjectAt(i));

            if (signerInfo.getUnauthenticatedAttributes() == null) {
                continue;
            } else {

                AttributeTable unauthenticatedAttributesTable = new AttributeTable(signerInfo.getUnauthenticatedAttributes());
                // Each prohibited OID is looked up in this signer's table. Signers form the outer
                // loop, so a match in an earlier signer is reported before any match in a later
                // one.
                for (ASN1ObjectIdentifier attr : prohibitedAttributes) {
                    if (unauthenticatedAttributesTable.get(attr) != null) {
                        // The OID prints in dotted form: a signer holding
                        // 1.2.840.113549.1.9.16.2.44 gives "Found prohibited unsigned attribute:
                        // 1.2.840.113549.1.9.16.2.44".
                        return ConformanceResult.nonConformant("Found prohibited unsigned attribute: " + attr);
                    }
                }

            }
        }

        return ConformanceResult.conformant();
    }

    @Override
    public String getName() {
        return "Podpis nesmie obsahovať nepovolené atribúty";
    }
}
