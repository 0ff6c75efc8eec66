/*
 * Signs with ECDSA on a token and picks the key lookup strategy from the driver configuration.
 */
package app.signing2;

import ec.EcSignatureConverter;
import app.signer.ThrowingFunction;
import app.token.NativePkcs11Wrapper;
import app.token.ObjectWrapper;
import app.token.SessionWrapper;

public class EcdsaSigningProvider implements SignerProvider {

    private final NativePkcs11Wrapper wrapper;

    public EcdsaSigningProvider(NativePkcs11Wrapper nativeWrapper) {
        wrapper = nativeWrapper;
    }

    @Override
    public byte[] signBytes(SessionWrapper session, ObjectWrapper key, byte[] data) {
        session.signInit(key, 4161 /* CKM_ECDSA */);
        byte[] result = session.sign(data);
        // The raw signature from the token is passed through EcSignatureConverter before it is
        // returned.
        return new EcSignatureConverter(result).convert();
    }

    public SignerStrategy createSigner() {
        // Drivers flagged by isCknfastLibrary use the public-key route; all others match through
        // the certificate object.
        if (wrapper.config.isCknfastLibrary()) {
            return new EcKeyLookupSigner();
        }

        return new CertificateLookupSigner();
    }

    @Override
    public ThrowingFunction getLookup() {
        return createSigner();
    }
}
