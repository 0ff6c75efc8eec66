/*
 * Signs with CKM_RSA_PKCS on a token and always looks keys up by modulus through
 * RsaKeyLookupSigner.
 */
package app.signing2;

import app.signer.ThrowingFunction;
import app.token.ObjectWrapper;
import app.token.SessionWrapper;

public class RsaSigningProvider implements SignerProvider {

    @Override
    public byte[] signBytes(SessionWrapper session, ObjectWrapper key, byte[] data) {
        session.signInit(key, 1 /* CKM_RSA_PKCS */);
        // The token's output is returned unchanged; no conversion step follows, unlike the ECDSA
        // provider.
        return session.sign(data);
    }

    public SignerStrategy createSigner() {
        return new RsaKeyLookupSigner();
    }

    @Override
    public ThrowingFunction getLookup() {
        return createSigner();
    }
}
