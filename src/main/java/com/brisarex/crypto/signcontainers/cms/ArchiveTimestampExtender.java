/*
 * Attaches an archive timestamp to one signer of a wrapped CMS signed-data object in two steps
 * that share the attributeBuilder field. First, extendContainer picks a V3 or V2 ATS hash index
 * builder for signer idx and returns the bytes that ArchiveTimeStampV3.buildHashInputV3Fallback
 * produces from the container. Then extend stores the hash index sequence as the only unsigned
 * attribute of the timestamp token's first signer, rebuilds the token, and adds it to signer idx
 * under ArchiveTimeStampV3.oid. The wrapped object is changed in place and returned.
 */
package com.brisarex.crypto.signcontainers.cms;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.tsp.TimeStampToken;

import app.crypto.DigestUtils;
import R.AtsHashIndexBase;
import R.AtsHashIndexV2;
import R.AtsHashIndexV3;
import archive.timestamp.ArchiveTimeStampV3;
import signature.SignedDataWrapper;
import signature.SignerInfoWrapper;

public class ArchiveTimestampExtender extends CmsSignedDataHolder<ArchiveTimestampParameters> {
    /**
     * Stays null until extendContainer runs; addArchiveTimestamp reads it, so extendContainer must
     * be called first on the same instance.
     */
    private AtsHashIndexBase attributeBuilder;

    public ArchiveTimestampExtender(SignedDataWrapper signedData) {
        super(signedData);
    }

    /**
     * Null parameters give IllegalArgumentException; the parameters' hash index becomes the signer
     * index idx.
     */
    public SignedDataWrapper extend(ArchiveTimestampParameters cadesExtenderParameters) {
        if (cadesExtenderParameters == null)
            throw new IllegalArgumentException("cadesExtenderParameters could not be null");

        return addArchiveTimestamp(cadesExtenderParameters.getHashIndex(), cadesExtenderParameters.getTimeStampToken());
    }

    private SignedDataWrapper addArchiveTimestamp(int idx, TimeStampToken timeStampToken) {
        try {
            byte[] timeStampTokenData;

            // The catch below turns this IllegalStateException into a RuntimeException that wraps
            // it.
            if (attributeBuilder == null)
                throw new IllegalStateException("Object asn1AtsHashIndex is not initialized");

            DERSet value = new DERSet(attributeBuilder.getSequence());

            // Embed the ATS hash index as an unsigned attribute of the timestamp's signer
            Attribute attribute = new Attribute(attributeBuilder.getOid(), value);
            AttributeTable table = new AttributeTable(attribute);
            CMSSignedData cmsSignedData = timeStampToken.toCMSSignedData();
            // Uses the first signer in the store's iteration order; a token with no signers fails
            // here with an index exception, which is wrapped as well.
            SignerInformation signerInformation = (SignerInformation) cmsSignedData.getSignerInfos().getSigners().toArray()[0];
            // Builds a signer whose whole unsigned attribute set is the new table, so any unsigned
            // attributes the token's signer had before are dropped.
            SignerInformation newSignerInformation = SignerInformation.replaceUnsignedAttributes(signerInformation, table);

            // Puts the rebuilt signer in place of the old one in the collection that forms the new
            // signer store.
            Collection c = cmsSignedData.getSignerInfos().getSigners();
            c.remove(signerInformation);
            c.add(newSignerInformation);

            cmsSignedData = CMSSignedData.replaceSigners(cmsSignedData, new SignerInformationStore(c));
            TimeStampToken ts2 = new TimeStampToken(cmsSignedData);
            // Encoding and reading the token back yields the ASN1Primitive that
            // addUnsignedAttribute expects.
            timeStampTokenData = ts2.getEncoded();

            try (ASN1InputStream input = new ASN1InputStream(timeStampTokenData)) {
                ASN1Primitive asn1Token = input.readObject();
                signedData.addUnsignedAttribute(idx, ArchiveTimeStampV3.oid, asn1Token);

                return signedData;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public byte[] extendContainer(int idx, byte[] cid, boolean v3) throws CMSException, NoSuchAlgorithmException, IOException {
        SignerInfoWrapper signerInfoWrapper = signedData.getSignerInfo(idx);

        // Both variants use the SHA-256 OID; v3 true picks V3, false picks V2.
        if (v3)
            attributeBuilder = new AtsHashIndexV3(DigestUtils.sha256Oid(), signedData, idx);
        else
            attributeBuilder = new AtsHashIndexV2(DigestUtils.sha256Oid(), signedData, idx);

        return ArchiveTimeStampV3.buildHashInputV3Fallback(signedData, cid, signerInfoWrapper, attributeBuilder);
    }
}
