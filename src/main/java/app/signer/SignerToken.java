/*
 * Contract each signer token meets: sign digested content for a certificate, report or set its
 * signing chain, and release the token on close.
 */
package app.signer;

import java.io.UnsupportedEncodingException;

import app.digest.DigestedContent;
import app.signer.info.CertificateWithPath;
import com.brisarex.crypto.certificatePath.CertificateChain;

public interface SignerToken {
    byte[] sign(DigestedContent digest, CertificateWithPath certificateWithPath) throws UnsupportedEncodingException, Exception;
    void close();
    CertificateChain getSigningCertificate();
    void setCertificatePath(CertificateChain certificatePath);
}
