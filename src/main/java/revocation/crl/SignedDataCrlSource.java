/*
 * Collects the CRLs carried in a CMS SignedData so that a CrlStore can search them. It reads the
 * SignedData's own CRL set first, then each signer's unsigned attributes. CRLs are taken from the
 * attribute the code logs as LongTermArchiveTimeStamp, while the attribute logged as
 * RevocationValues is only reported. All parsing happens once, in the constructor.
 */
package revocation.crl;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import pki.CrlData;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x509.CertificateList;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class SignedDataCrlSource extends CrlStore {

    private static final XLogger logger = XLoggerFactory.getXLogger(SignedDataCrlSource.class);

    public SignedDataCrlSource(SignedData signedData) {
        super(extractCrls(signedData));
    }

    private static List<CrlData> extractCrls(SignedData signedData) {
        List<CrlData> crls = new LinkedList<>();
        // parseCrls failures are not caught here, so a malformed entry in the main CRL set
        // propagates out of the constructor.
        crls.addAll(parseCrls(signedData.getCRLs()));

        ASN1Encodable[] signersInfos = signedData.getSignerInfos().toArray();
        for (ASN1Encodable signerInfo : signersInfos) {
            SignerInfo si = SignerInfo.getInstance(signerInfo);
            if (si.getUnauthenticatedAttributes() != null) {
                AttributeTable unsignedAttrTable = new AttributeTable(si.getUnauthenticatedAttributes());

                Attribute revInfo = unsignedAttrTable.get(new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.24"));
                if (revInfo != null) {
                    logger.warn("Obtain CRL entries from RevocationValues extension is not supported yet.");
                    //TODO: parse revocation info.
                }
                try {
                    Attribute ltv = unsignedAttrTable.get(new ASN1ObjectIdentifier("0.4.0.1733.2.2"));
                    if (ltv != null) {
                        for (ASN1Encodable value : ltv.getAttributeValues()) {
                            // Each attribute value is treated as a sequence whose fourth element,
                            // at index 3, is a set of CRLs.
                            ASN1Set crlSet = (ASN1Set) ((ASN1Sequence) value).getObjectAt(3);
                            for (int i = 0; i < crlSet.size(); i++) {
                                crls.add(CrlData.of(CertificateList.getInstance(crlSet.getObjectAt(i))));
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure ends reading this signer's attribute but keeps the CRLs added
                    // before it, and later signers are still read.
                    logger.error("Could not read CRLs from LongTermArchiveTimeStamp", e);
                }
            }
        }
        return crls;
    }

    static List<CrlData> parseCrls(ASN1Set crls) {

        if (crls != null) {
            List<CrlData> crlList = new ArrayList<>(crls.size());
            Enumeration<ASN1Encodable> objects = crls.getObjects();
            while (objects.hasMoreElements()) {
                ASN1Primitive crlSequence = objects.nextElement().toASN1Primitive();
                // Only plain sequences are taken as CRLs; entries that appear as tagged objects
                // are skipped.
                if (crlSequence instanceof ASN1Sequence) {
                    CertificateList crlStructure = CertificateList.getInstance(crlSequence);
                    crlList.add(CrlData.of(crlStructure));
                }
            }
            return crlList;
        }
        // A SignedData with no CRL set gives an empty list, not null.
        return new ArrayList<>();
    }

}
