/*
 * Holds a CMSSignedData together with a lazily parsed ASN.1 SignedData view of it. Read methods
 * expose signers, their certificates, and CRL, OCSP and certificate sources built from the ASN.1
 * view. addUnsignedAttribute rebuilds one signer with an extended unsigned attribute table.
 * replaceSigner then swaps that signer into a new CMSSignedData and parses the view again, so the
 * two fields always describe the same object.
 */
package signature;

import archive.timestamp.CmsAttributeUtils;

import certificate.CertificateWrapper;

import revocation.SignedDataCertificateSource;
import revocation.crl.SignedDataCrlSource;
import revocation.ocsp.SignedDataOcspSource;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;

public class SignedDataWrapper {

    /**
     * Reassigned on every replaceSigner call, so earlier results of getCmsSignedData do not see
     * later changes.
     */
    private CMSSignedData signedData;
    /**
     * Null until the first getSignedData or replaceSigner call; after that it is kept in step with
     * signedData by updateSignedData.
     */
    private org.bouncycastle.asn1.cms.SignedData signedDataStructure;

    public SignedDataWrapper(final CMSSignedData cmsSignedData) {
        if (cmsSignedData == null) {
            throw new IllegalArgumentException("cmsSignedData could not be null");
        }
        this.signedData = cmsSignedData;
    }

    public SignedDataWrapper(final ContentInfo contentInfo) throws CMSException {
        if (contentInfo == null) {
            throw new IllegalArgumentException("contentInfo could not be null");
        }
        // The CMSSignedData constructor throws CMSException when the ContentInfo cannot be read as
        // signed data.
        this.signedData = new CMSSignedData(contentInfo);
    }

    public CMSSignedData getCmsSignedData() {
        return signedData;
    }

    /**
     * ASN.1 structure of the CMS object, parsed on first access.
     */
    public org.bouncycastle.asn1.cms.SignedData getSignedData() {
        if (signedDataStructure == null) {
            updateSignedData();
        }
        return signedDataStructure;
    }

    /**
     * @return the whole CMS object as ContentInfo
     */
    public ContentInfo getContentInfo() {
        return signedData.toASN1Structure();
    }

    public ContentInfo getEncapContentInfo() {
        return getSignedData().getEncapContentInfo();
    }

    public SignerInformationStore getSignerInfos() {
        return signedData.getSignerInfos();
    }

    /**
     * The index runs over the ASN.1 signer infos; an index out of range fails in getObjectAt.
     */
    public SignerInfoWrapper getSignerInfo(final int index) {
        return new SignerInfoWrapper(SignerInfo.getInstance(getSignedData().getSignerInfos().getObjectAt(index)));
    }

    /**
     * @return the certificate of the signer at the index, found among the certificates of the signed data, or null
     */
    @SuppressWarnings("unchecked")
    public CertificateWrapper getSigner(final int index) {
        // The index runs over the order of the SignerInformationStore; an index out of range
        // throws ArrayIndexOutOfBoundsException.
        final SignerInformation signer = (SignerInformation) signedData.getSignerInfos().getSigners().toArray()[index];
        // Returns the first certificate that matches the signer identifier, because the loop
        // returns on its first pass. It returns null when none match.
        for (Object match : signedData.getCertificates().getMatches(signer.getSID())) {
            return new CertificateWrapper((X509CertificateHolder) match);
        }
        return null;
    }

    public SignedDataCrlSource getCrlSource() {
        return  new SignedDataCrlSource(getSignedData());
    }

    public SignedDataOcspSource getOcspSource() {
        return new SignedDataOcspSource(getSignedData());
    }

    public SignedDataCertificateSource getCertificateSource() {
        return new SignedDataCertificateSource(getSignedData());
    }

    /**
     * Picks the signer by its position in the signer store and delegates to the overload below.
     */
    public void addUnsignedAttribute(final int signerIndex, final ASN1ObjectIdentifier identifier, final ASN1Primitive value) {
        final SignerInformation signer = (SignerInformation) signedData.getSignerInfos().getSigners().toArray()[signerIndex];

        addUnsignedAttribute(signer, identifier, value);
    }

    public void addUnsignedAttribute(final SignerInformation signer, final ASN1ObjectIdentifier identifier, final ASN1Primitive value) {
        final AttributeTable unsignedAttributesTable;

        // The new attribute is added to the signer's existing unsigned table when there is one;
        // otherwise it starts from an empty table.
        if (signer.getUnsignedAttributes() != null) {
            unsignedAttributesTable = signer.getUnsignedAttributes().add(identifier, value);
        } else {
            unsignedAttributesTable = new AttributeTable(new ASN1EncodableVector()).add(identifier, value);
        }

        // Produces a new SignerInformation. The original signer object is still needed afterwards
        // so that replaceSigner can find and remove it.
        final SignerInformation replacedSigner = SignerInformation.replaceUnsignedAttributes(signer, unsignedAttributesTable);

        replaceSigner(signer, replacedSigner);
    }

    public SignedDataWrapper replaceSigner(final SignerInformation signer,
            final SignerInformation replacedSigner) {
        signedData = CmsAttributeUtils.replaceSigner(signedData, signer, replacedSigner);

        // Parses the cached structure again so that getSignedData, getEncapContentInfo and the
        // sources see the new signer. Without this they would still show the old signers.
        updateSignedData();

        return this;
    }

    private void updateSignedData() {
        signedDataStructure = org.bouncycastle.asn1.cms.SignedData.getInstance(signedData.toASN1Structure().getContent());
    }
}
