/*
 * Collects OCSP responses embedded in a CMS SignedData so that an OcspResponseStore can search
 * them. The responses come from the SignedData's revocation set, where they appear as
 * other-revocation-info entries tagged with the OCSP format identifier. Each signer's unsigned
 * attributes are checked only for the attribute logged as RevocationValues, which is reported but
 * not read. Extraction runs once, in the constructor.
 */
package revocation.ocsp;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import ocsp.OcspResponse;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.OtherRevocationInfoFormat;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class SignedDataOcspSource extends OcspResponseStore {

        private static final XLogger logger = XLoggerFactory.getXLogger(SignedDataOcspSource.class);
        /**
         * The format identifier that marks an other-revocation-info entry as an OCSP response.
         */
        static ASN1ObjectIdentifier ocspOid = CMSObjectIdentifiers.id_ri_ocsp_response;

        public SignedDataOcspSource(SignedData signedData) {
            super(extractOcspResponses(signedData));
        }

        private static List<OcspResponse> extractOcspResponses(SignedData signedData) {

            List<OcspResponse> ocspResponses = new LinkedList<>();
            // getCRLs returns the whole revocation information set, in which OCSP responses sit
            // beside CRLs.
            ocspResponses.addAll(parseOcspResponses(ocspOid, signedData.getCRLs()));

            ASN1Encodable[] signersInfos = signedData.getSignerInfos().toArray();
            for (ASN1Encodable signerInfo : signersInfos) {
                SignerInfo si = SignerInfo.getInstance(signerInfo);
                if (si.getUnauthenticatedAttributes() != null) {
                    AttributeTable unsignedAttrTable = new AttributeTable(si.getUnauthenticatedAttributes());
                    Attribute revInfo = unsignedAttrTable.get(new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.24"));
                    if (revInfo != null) {
                        logger.warn("Obtain OCSPResponses from RevocationValues extension is not supported yet.");
                        //TODO: parse revocation info.
                    }
                }
            }
            return ocspResponses;
        }

        static List<OcspResponse> parseOcspResponses(ASN1ObjectIdentifier ocspOid, ASN1Set ocspseq) {
            if (ocspseq != null) {
                List<OcspResponse> ocspResponses = new ArrayList<>(ocspseq.size());
                Enumeration<ASN1Encodable> objects = ocspseq.getObjects();
                while (objects.hasMoreElements()) {
                    ASN1Primitive entry = objects.nextElement().toASN1Primitive();
                    // Plain sequences are CRLs and are skipped; only tagged entries can carry
                    // other formats.
                    if (entry instanceof ASN1TaggedObject) {
                        ASN1TaggedObject entryObject = ASN1TaggedObject.getInstance(entry);
                        // Tag 1 marks the other-revocation-info choice; it is implicitly tagged,
                        // which is why the false flag is passed.
                        if (entryObject.getTagNo() == 1) {
                            OtherRevocationInfoFormat info = OtherRevocationInfoFormat.getInstance(entryObject, false);
                            // Entries in any other format are ignored.
                            if (ocspOid.equals(info.getInfoFormat())) {
                                try {
                                    // The info is re-encoded and parsed into an OcspResponse; a
                                    // malformed one is logged and skipped, so the remaining
                                    // entries are still read.
                                    ocspResponses.add(new OcspResponse(info.getInfo().toASN1Primitive().getEncoded()));
                                } catch (Exception e) {
                                    logger.warn("Could not read OCSP response", e.toString());
                                }
                            }
                        }
                    }
                }
                return ocspResponses;
            }
            // A missing revocation set gives an empty list, not null.
            return new ArrayList<>();
        }
}
