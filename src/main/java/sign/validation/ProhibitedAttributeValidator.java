/*
 * Checks a list of CMS SignedData structures and reports them non-conformant as soon as any
 * signer's authenticated attributes contain one of six listed attribute types; otherwise they are
 * conformant. check walks each SignedData, then each SignerInfo inside it, and stops at the first
 * match, so the result names only that one attribute.
 */
package sign.validation;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

import java.util.Arrays;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;

public class ProhibitedAttributeValidator implements ConformanceRule<List<SignedData>> {

    /**
     * Holds the six forbidden attribute types: three from the library's CMSAttributes constants
     * and three built from dotted OID strings. The list is static and shared by all instances, and
     * Arrays.asList makes it fixed-size.
     */
    private static List<ASN1ObjectIdentifier> prohibitedAttributes = Arrays.asList(
            CMSAttributes.signingTime,
            CMSAttributes.counterSignature,
            new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.10"),
            new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.7"),
            CMSAttributes.contentHint,
            new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.17"));

    @Override
    public ConformanceResult check(List<SignedData> signedDatas) {
        // A null list is a caller error and throws, while an empty list is an ordinary
        // non-conformant result because there is no signature to inspect.
        if (signedDatas == null)
            throw new IllegalArgumentException("signedDatas could not be null");
        if (signedDatas.isEmpty())
            return ConformanceResult.nonConformant("No signature found");

        for (SignedData signedData : signedDatas) {
            ASN1Set signerInfos = signedData.getSignerInfos();
            // Uses an index loop because ASN1Set exposes its elements through getObjectAt, and
            // SignerInfo.getInstance converts each raw element.
            for (int i = 0; i < signerInfos.size(); i++) {
                SignerInfo signerInfo = SignerInfo.getInstance(signerInfos.getObjectAt(i));

                // A signer without authenticated attributes has nothing that could be forbidden,
                // so it is skipped rather than failing.
                if (signerInfo.getAuthenticatedAttributes() == null)
                    continue;

                AttributeTable attributeTable = new AttributeTable(signerInfo.getAuthenticatedAttributes());
                for (ASN1ObjectIdentifier prohibitedAttribute : prohibitedAttributes) {
                    // AttributeTable.get returns null when the type is absent. The first hit
                    // returns at once: a signer carrying signingTime yields a result naming that
                    // OID, and later signers are never examined.
                    if (attributeTable.get(prohibitedAttribute) != null)
                        return ConformanceResult.nonConformant("Found prohibited unsigned attribute: " + prohibitedAttribute);
                }
            }
        }
        // Reached only when every signer of every SignedData passed the check.
        return ConformanceResult.conformant();
    }

    @Override
    public String getName() {
        return "Podpis nesmie obsahovať nepovolené atribúty";
    }
}
