/*
 * Static helpers for reading and building CMS structures with BouncyCastle. They decode the
 * signing-time and signer-location attribute values and parse DER bytes into a ContentInfo, a
 * SignedData or a SignedDataWrapper. They also look up signed attributes by OID string, turn
 * attribute vectors into OidAttribute lists, wrap byte arrays as a sequence of octet strings, and
 * swap one signer inside a CMSSignedData. readContentInfo is the shared first step of
 * readSignedData and parseSignedData. The class keeps no state besides its logger, so the methods
 * can be called in any order.
 */
package archive.timestamp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.esf.SignerLocation;
import org.bouncycastle.asn1.x500.DirectoryString;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.attributes.OidAttribute;
import signature.SignedDataWrapper;

public class CmsAttributeUtils {

    private static final Logger log = LoggerFactory.getLogger(CmsAttributeUtils.class);

    /**
     * Reads only the first attribute value. It tries UTCTime first and then GeneralizedTime. A
     * failed decode is logged at debug level and swallowed, so a value of neither type ends in the
     * generic Exception at the end. An attribute with no values fails on the array index before
     * either attempt.
     */
    public static Date getSigningTime(Attribute signingTimeAttributes) throws Exception {
        if (signingTimeAttributes == null) {
            throw new IllegalArgumentException("attribute should not be null.");
        }

        ASN1Encodable encodedTime = (signingTimeAttributes.getAttributeValues())[0];

        try {
            ASN1UTCTime derutcTime = ASN1UTCTime.getInstance(encodedTime);
            // getAdjustedDate turns the two-digit year of a UTCTime into a full four-digit year
            // before building the Date.
            return derutcTime.getAdjustedDate();
        } catch (Exception cce) {
            log.debug("Can not find UTCTime in signingTime attribute. ", cce);
        }

        try {
            ASN1GeneralizedTime derGeneralizedTime = ASN1GeneralizedTime.getInstance(encodedTime);
            return derGeneralizedTime.getDate();
        } catch (Exception cce2) {
            log.debug("Can not find GeneralizedTime in signingTime attribute.", cce2);
        }

        throw new Exception("Could not find SigningTime attribute.");
    }

    /**
     * Builds a string of the form "countryName:X;localityName:Y;postalAddress:a,b". Each part is
     * left out when it is absent or empty, and the result is "" when all are missing. For example,
     * country "DE", locality "Berlin" and postal lines "Main St 1" and "10115" give
     * "countryName:DE;localityName:Berlin;postalAddress:Main St 1,10115".
     */
    public static String getSignerLocation(Attribute signerLocationAttributes) throws Exception {
        if (signerLocationAttributes == null) {
            throw new IllegalArgumentException("attribute should not be null.");
        }
        StringBuilder postalSb = new StringBuilder();

        ASN1Encodable encodedSignerLocation = (signerLocationAttributes.getAttributeValues())[0];
        SignerLocation signerLocation = SignerLocation.getInstance(encodedSignerLocation);
        if (signerLocation.getCountryName() != null && !StringUtils.isEmpty(signerLocation.getCountryName().toString())) {
            postalSb.append("countryName:");
            postalSb.append(signerLocation.getCountryName().toString());
            postalSb.append(";");
        }
        if (signerLocation.getLocalityName() != null && !StringUtils.isEmpty(signerLocation.getLocalityName().toString())) {
            postalSb.append("localityName:");
            postalSb.append(signerLocation.getLocalityName().toString());
            postalSb.append(";");
        }

        ASN1Sequence postalAddress = signerLocation.getPostalAddress();
        if (postalAddress != null && postalAddress.size() > 0) {
            postalSb.append("postalAddress:");
            for (int i = 0; i < postalAddress.size(); i++) {
                DirectoryString line = DirectoryString.getInstance(postalAddress.getObjectAt(i));

                if (line != null && !StringUtils.isEmpty(line.toString())) {

                    postalSb.append(line.toString());

                    // The comma depends only on the index and not on whether a later line is
                    // empty. So lines "a", "b", "" produce "a,b," with a trailing comma.
                    if ((i + 1) != postalAddress.size()) {
                        postalSb.append(",");
                    }
                }
            }
        }

        return postalSb.toString();
    }

    /**
     * Reads exactly one ASN.1 object from the bytes; any bytes after it are not read. The
     * try-with-resources block closes the stream on both success and failure.
     */
    public static ContentInfo readContentInfo(byte[] bytesOfCMSSignedData) throws IOException {
        try (ASN1InputStream asn1InputStream = new ASN1InputStream(new ByteArrayInputStream(bytesOfCMSSignedData))) {
            return ContentInfo.getInstance(asn1InputStream.readObject());
        }
    }

    /**
     * getInstance expects the ContentInfo content to be a SignedData structure and throws if it is
     * not.
     */
    public static SignedData readSignedData(byte[] bytesOfCMSSignedData) throws IOException {
        ContentInfo contentInfo = readContentInfo(bytesOfCMSSignedData);

        return SignedData.getInstance(contentInfo.getContent());
    }

    /**
     * Unlike readSignedData, this goes through the CMSSignedData constructor, which can reject the
     * content with a CMSException.
     */
    public static SignedDataWrapper parseSignedData(byte[] bytesOfCMSSignedData) throws IOException, CMSException {
        ContentInfo contentInfo = readContentInfo(bytesOfCMSSignedData);

        return new SignedDataWrapper(contentInfo);
    }

    /**
     * Returns null when the signer has no signed attributes or none with this OID. The OID must be
     * in dotted-decimal form, or the ASN1ObjectIdentifier constructor throws. When several
     * attributes share the OID, AttributeTable.get returns the first.
     */
    public static Attribute getAuthenticatedAttribute(final SignerInfo signerInfo, final String attributeOid) {
        if (signerInfo.getAuthenticatedAttributes() == null) {
            return null;
        }

        AttributeTable attributeTable = new AttributeTable(signerInfo.getAuthenticatedAttributes());
        ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(attributeOid);

        return attributeTable.get(oid);
    }

    /**
     * Keeps the vector's order. Each entry is keyed by the dotted-string form of its attribute
     * type, and each element must decode as an Attribute.
     */
    public static List<OidAttribute> toAttributeList(final ASN1EncodableVector vector) {
        List<OidAttribute> attributes = new ArrayList<>();
        for (int i = 0; i < vector.size(); i++) {
            final Attribute attribute = Attribute.getInstance(vector.get(i));
            attributes.add(new OidAttribute(attribute.getAttrType().toString(), attribute));
        }
        return attributes;
    }

    /**
     * A null or empty list gives an empty SEQUENCE. Otherwise the sequence holds one OCTET STRING
     * per array, in list order.
     */
    public static DERSequence toOctetStringSequence(final List<byte[]> bytes) {
        if (bytes != null && !bytes.isEmpty()) {
            final ASN1EncodableVector certVect = new ASN1EncodableVector();
            for (final byte[] certBytes : bytes) {
                certVect.add(new DEROctetString(certBytes));
            }
            return new DERSequence(certVect);
        } else {
            return new DERSequence();
        }
    }

    /**
     * Removes the old signer by equality and appends the replacement, so a signer that was not
     * last moves to the end of the signer order. If the old signer is not in the collection,
     * remove does nothing and the replacement is added as an extra signer. The input is not
     * changed; replaceSigners returns a new CMSSignedData.
     */
    public static CMSSignedData replaceSigner(final CMSSignedData cmsSignedData, final SignerInformation signer,
            final SignerInformation replacedSigner) {
        final Collection<SignerInformation> signers = cmsSignedData.getSignerInfos().getSigners();

        // remove old signer
        signers.remove(signer);

        // add new signer
        signers.add(replacedSigner);

        return CMSSignedData.replaceSigners(cmsSignedData, new SignerInformationStore(signers));
    }
}
