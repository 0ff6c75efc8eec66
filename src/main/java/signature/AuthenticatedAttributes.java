/*
 * Read-only accessors over one signer's signed (authenticated) attribute set, which may be absent.
 * Each getter first checks that the set is present, then looks up one attribute by OID in a
 * freshly built AttributeTable. It decodes that attribute's first value into a BouncyCastle
 * ESS/ESF type, a SignerDetails, a list of CommitmentEnum, an AtsHashIndexEntry, a digest or a
 * content type. Most getters return null when the set, the attribute or its values are missing.
 * The exceptions are getAttributeList, which returns an empty list, and getAttributeSet, which
 * throws.
 */
package signature;

import R.AtsHashIndexEntry;

import archive.timestamp.CmsAttributeUtils;

import app.attributes.OidAttribute;

import app.signer.info.CommitmentTypes;

import com.brisarex.model.verify.SignerDetails;

import com.brisarex.qsign.web.common.CommitmentEnum;
import com.google.common.base.Optional;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Null;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.esf.CommitmentTypeIndication;
import org.bouncycastle.asn1.esf.CommitmentTypeQualifier;
import org.bouncycastle.asn1.esf.SignaturePolicyId;
import org.bouncycastle.asn1.esf.SignerLocation;
import org.bouncycastle.asn1.ess.OtherSigningCertificate;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class AuthenticatedAttributes {

    private static XLogger log = XLoggerFactory.getXLogger(AuthenticatedAttributes.class);

    /**
     * A null set passed to the constructor becomes absent here, and every accessor tests this
     * before touching the set.
     */
    private final Optional<ASN1Set> attributes;

    public AuthenticatedAttributes(final ASN1Set attributes) {
        this.attributes = Optional.fromNullable(attributes);
    }

    public boolean hasAttributes() {
        return attributes.isPresent();
    }

    /**
     * Unlike the other accessors, this throws a RuntimeException instead of returning null when
     * there is no set.
     */
    public ASN1Set getAttributeSet() {
        if(!hasAttributes()){
            throw new RuntimeException("There are no AuthenticatedAttributes in signature");
        }
        return attributes.get();
    }

    /**
     * With no set the result is an unmodifiable empty list; otherwise it is the mutable list built
     * by CmsAttributeUtils.toAttributeList.
     */
    public List<OidAttribute> getAttributeList() {
        if(!hasAttributes()){
            return Collections.unmodifiableList(new ArrayList<>());
        }
        ASN1EncodableVector list = new AttributeTable(attributes.get()).toASN1EncodableVector();

        return CmsAttributeUtils.toAttributeList(list);
    }

    /**
     * Returns null only when there is no set. If the set exists but has no signingTime attribute,
     * the null lookup result makes CmsAttributeUtils.getSigningTime throw
     * IllegalArgumentException.
     */
    public Date getSigningTime() throws Exception {
        if(!hasAttributes()){
            return null;
        }
        return CmsAttributeUtils.getSigningTime(getAttribute(CMSAttributes.signingTime.getId()));
    }

    /**
     * Copies signer-location fields into SignerDetails fields with other names: locality goes to
     * signerName, country to issuer, and the joined postal address to policy. For example, postal
     * lines "a" and "b" set policy to "a, b".
     */
    public SignerDetails getSignerLocation() {
        if(!hasAttributes()){
            return null;
        }
        Attribute attribute = getAttribute("1.2.840.113549.1.9.16.2.17");

        if (attribute == null || attribute.getAttrValues() == null) {
            return null;
        }

        // The first value is cast to ASN1Sequence, so a value of another type throws
        // ClassCastException. An empty sequence gives null.
        ASN1Sequence s = (ASN1Sequence) attribute.getAttrValues().getObjectAt(0);
        if ((s == null) || (s.size() <= 0)) return null;

        SignerLocation signerLoc = SignerLocation.getInstance(s);
        SignerDetails details = new SignerDetails();
        if (signerLoc.getLocalityName() != null) {
            details.setSignerName(signerLoc.getLocalityName().getString());
        }
        if (signerLoc.getCountryName() != null) {
                    details.setIssuer(signerLoc.getCountryName().getString());
        }
        String str = "";
        if (signerLoc.getPostalAddress() != null) {
            for (int i = 0; i < signerLoc.getPostalAddress().size(); i++) {
                ASN1Encodable line = signerLoc.getPostalAddress().getObjectAt(i);
                if (line != null) {
                    str += line.toString() + ", ";
                }
            }
            // Every non-null line is followed by ", ", and the last two characters are cut off so
            // the final separator is dropped.
            details.setPolicy(str.substring(0, str.length() - 2));
        }

        return details;
    }

    /**
     * Returns null when there is no set and an empty list when the commitment attribute is
     * missing. Otherwise the list holds the indication's own type first, then one entry per
     * qualifier, each mapped by CommitmentTypes.findByOid. An indication with two qualifiers gives
     * three entries. Only the first attribute value is read.
     */
    public List<CommitmentEnum> getCommitmentTypes() {
        if(!hasAttributes()){
            return null;
        }
        List<CommitmentEnum> commitmentList = new ArrayList<CommitmentEnum>();

        Attribute attribute = getAttribute(PKCSObjectIdentifiers.id_aa_ets_commitmentType.getId());

        if (attribute != null) {
            CommitmentTypeIndication commitmentTypeIndication = CommitmentTypeIndication.getInstance((ASN1Sequence) attribute.getAttrValues().getObjectAt(0));
            commitmentList.add(CommitmentTypes.findByOid(commitmentTypeIndication.getCommitmentTypeId().getId()));
            if(commitmentTypeIndication.getCommitmentTypeQualifier() != null){
                for (int i = 0; i < commitmentTypeIndication.getCommitmentTypeQualifier().size(); i++) {
                    // Only the qualifier's identifier OID is mapped; the qualifier's content is
                    // not read.
                    commitmentList.add(CommitmentTypes.findByOid(CommitmentTypeQualifier.getInstance(commitmentTypeIndication.getCommitmentTypeQualifier().getObjectAt(i)).getCommitmentTypeIdentifier().getId()));
                }
            }
        }

        return commitmentList;
    }

    /**
     * Returns null when the set, the attribute or its values are missing. Otherwise it decodes
     * only the first value.
     */
    public SigningCertificate getSigningCertificate() throws IOException {
        if(!hasAttributes()){
            return null;
        }
        Attribute signingCertificateAttribute = getAttribute("1.2.840.113549.1.9.16.2.12");

        if (signingCertificateAttribute == null) {
            return null;
        }

        if (signingCertificateAttribute.getAttrValues() == null || signingCertificateAttribute.getAttrValues().size() == 0) {
            return null;
        }

        return SigningCertificate.getInstance(signingCertificateAttribute.getAttrValues().getObjectAt(0));
    }

    /**
     * Same null rules as getSigningCertificate. The OID comes from the library constant instead of
     * a string.
     */
    public SigningCertificateV2 getSigningCertificateV2() throws IOException {
        if(!hasAttributes()){
            return null;
        }
        Attribute attribute = getAttribute(PKCSObjectIdentifiers.id_aa_signingCertificateV2.getId());

        if (attribute == null) {
            return null;
        }

        if (attribute.getAttrValues() == null || attribute.getAttrValues().size() == 0) {
            return null;
        }

        return SigningCertificateV2.getInstance(attribute.getAttrValues().getObjectAt(0));
    }

    /**
     * Same null rules and first-value decoding as the two signing-certificate getters.
     */
    public OtherSigningCertificate getOtherSigningCertificate() throws IOException {
        if(!hasAttributes()){
            return null;
        }
        Attribute attribute = getAttribute("1.2.840.113549.1.9.16.2.19"); //id_aa_ets_otherSigCert

        if (attribute == null) {
            return null;
        }

        if (attribute.getAttrValues() == null || attribute.getAttrValues().size() == 0) {
            return null;
        }

        return OtherSigningCertificate.getInstance(attribute.getAttrValues().getObjectAt(0));
    }

    public SignaturePolicyId getSignaturePolicyId() {
        if(!hasAttributes()){
            return null;
        }
        Attribute attribute = getAttribute(PKCSObjectIdentifiers.id_aa_ets_sigPolicyId.getId());

        if (attribute == null) {
            return null;
        }

        if (attribute.getAttrValues() == null || attribute.getAttrValues().size() == 0) {
            return null;
        }

        // An ASN.1 NULL as the first value is reported as null, the same as a missing attribute,
        // because SignaturePolicyId cannot decode it.
        if (attribute.getAttrValues().getObjectAt(0) instanceof ASN1Null) {
            return null;
        }

        return SignaturePolicyId.getInstance(attribute.getAttrValues().getObjectAt(0));
    }

    /**
     * Same null rules as the getters above; the first value is handed to AtsHashIndexEntry.of for
     * decoding.
     */
    public AtsHashIndexEntry getEtsiAttribute() {
        if(!hasAttributes()){
            return null;
        }
        Attribute etsiArchiveTimeStapAttribute = getAttribute("0.4.0.19122.1.3");

        if (etsiArchiveTimeStapAttribute == null) {
            return null;
        }

        if (etsiArchiveTimeStapAttribute.getAttrValues() == null || etsiArchiveTimeStapAttribute.getAttrValues().size() == 0) {
            return null;
        }

        return AtsHashIndexEntry.of(etsiArchiveTimeStapAttribute.getAttrValues().getObjectAt(0));
    }

    /**
     * Returns the first value as an octet string, with the same null rules as the getters above.
     */
    public ASN1OctetString getMessageDigest() {
        if(!hasAttributes()){
            return null;
        }
        Attribute messageDigestAttribute = getAttribute(CMSAttributes.messageDigest.getId());

        if (messageDigestAttribute == null) {
            return null;
        }

        if (messageDigestAttribute.getAttrValues() == null || messageDigestAttribute.getAttrValues().size() == 0) {
            return null;
        }

        return ASN1OctetString.getInstance(messageDigestAttribute.getAttrValues().getObjectAt(0));
    }

    /**
     * Returns the first value as an object identifier, with the same null rules as the getters
     * above.
     */
    public ASN1ObjectIdentifier getContentType() {
        if (!hasAttributes()){
            return null;
        }
        Attribute attribute = getAttribute(CMSAttributes.contentType);

        if (attribute == null) {
            return null;
        }

        if (attribute.getAttrValues() == null || attribute.getAttrValues().size() == 0) {
            return null;
        }

        return ASN1ObjectIdentifier.getInstance(attribute.getAttrValues().getObjectAt(0));
    }

    /**
     * Both overloads return false when there is no set, because getAttribute returns null in that
     * case.
     */
    public boolean hasAttribute(final String attributeOid) {
        return getAttribute(attributeOid) != null;
    }

    public boolean hasAttribute(final ASN1ObjectIdentifier attributeOid) {
        return getAttribute(attributeOid) != null;
    }

    /**
     * The string must be a dotted-decimal OID, or the ASN1ObjectIdentifier constructor throws.
     */
    private Attribute getAttribute(final String attributeOid) {
        ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(attributeOid);

        return getAttribute(oid);
    }

    /**
     * Builds a new AttributeTable on every call, so each getter indexes the set again. When
     * several attributes share an OID, the first is returned.
     */
    private Attribute getAttribute(final ASN1ObjectIdentifier attributeOid) {
        if (!hasAttributes()) {
            return null;
        }

        return new AttributeTable(attributes.get()).get(attributeOid);
    }
}
