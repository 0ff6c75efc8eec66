/*
 * Pairs a certificate value, held as a Password, with its certificate chain. The constructor
 * stores both references without checks, so either may be null.
 */
package app.signer.info;

import app.crypto.Password;

import com.brisarex.crypto.certificatePath.CertificateChain;

public final class CertificateWithPath {
    private final Password certificate;
    private final CertificateChain certificatePath;

    public CertificateWithPath(Password certificate, CertificateChain certificatePath) {
        this.certificate = certificate;
        this.certificatePath = certificatePath;
    }

    public Password getCertificate() {
        return certificate;
    }
    public CertificateChain getCertificatePath() {
        return certificatePath;
    }
}
