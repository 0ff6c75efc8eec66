/*
 * Public-field input for SignatureTimestampExtender.extend: signer must be non-null unless
 * useLastSigner is true, in which case it is ignored.
 */
package com.brisarex.crypto.signcontainers.cms;

import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.tsp.TimeStampToken;

public class SignatureTimestampParameters {
    public boolean useLastSigner;
    public SignerInformation signer;
    public TimeStampToken timeStampToken;

    public SignatureTimestampParameters(boolean useLastSigner, SignerInformation signer, TimeStampToken timeStampToken) {
        this.useLastSigner = useLastSigner;
        this.signer = signer;
        this.timeStampToken = timeStampToken;
    }
}
