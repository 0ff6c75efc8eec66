/*
 * Adds a signature timestamp token as an unsigned attribute of one signer in the wrapped signed
 * data. extend chooses the signer: either the last one in the store's iteration order or the one
 * given in the parameters. Both paths lead to addTimestampToSigner, which encodes the token, reads
 * it back as an ASN.1 primitive and adds it under a fixed attribute OID. The same wrapper is
 * changed in place and returned.
 */
package com.brisarex.crypto.signcontainers.cms;

import java.io.IOException;
import java.util.Iterator;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.tsp.TimeStampToken;

import signature.SignedDataWrapper;

public class SignatureTimestampExtender extends CmsSignedDataHolder<SignatureTimestampParameters> {
    public SignatureTimestampExtender(SignedDataWrapper signedData) {
        super(signedData);
    }

    public SignedDataWrapper extend(SignatureTimestampParameters cadesExtenderParameters) {
        if (cadesExtenderParameters == null)
            throw new IllegalArgumentException("cadesExtenderParameters could not be null");

        // When useLastSigner is true, the signer field is ignored, even if it is set.
        if (cadesExtenderParameters.useLastSigner)
            return addSignatureTimestamp(cadesExtenderParameters.timeStampToken);
        else {
            if (cadesExtenderParameters.signer == null)
                throw new IllegalArgumentException("extendThisSignerInformation could not be null");

            return addTimestampToSigner(cadesExtenderParameters.signer, cadesExtenderParameters.timeStampToken);
        }
    }

    private SignedDataWrapper addSignatureTimestamp(TimeStampToken timeStampToken) {
        // Returns null when the store has no signers.
        SignerInformation lastSigner = findLastSigner();

        return addTimestampToSigner(lastSigner, timeStampToken);
    }

    private SignedDataWrapper addTimestampToSigner(SignerInformation signerInformation, TimeStampToken timeStampToken) {
        try {
            byte[] timeStampTokenData;

            timeStampTokenData = timeStampToken.getEncoded();

            try (ASN1InputStream input = new ASN1InputStream(timeStampTokenData)) {
                ASN1Primitive asn1Token = input.readObject();
                signedData.addUnsignedAttribute(signerInformation, new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.14"), asn1Token);

                return signedData;
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Walks the whole iterator and keeps the last element seen, so the result depends on the
     * store's iteration order.
     */
    private SignerInformation findLastSigner() {
        SignerInformation lastSigner = null;

        Iterator iter = signedData.getSignerInfos().getSigners().iterator();
        while (iter.hasNext())
            lastSigner = (SignerInformation) iter.next();

        return lastSigner;
    }
}
