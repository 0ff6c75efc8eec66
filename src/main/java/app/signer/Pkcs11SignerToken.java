/*
 * Adds PKCS#11 checks in front of the base retry-and-translate signing. Each sign() first adopts
 * the chain carried by the request. It then rejects a leaf certificate outside its validity
 * period, and a driver whose isCknfastLibrary() is true when no slot is set, before handing off to
 * BaseSignerToken.sign().
 */
package app.signer;

import com.brisarex.common.settings.SettingsException;
import com.brisarex.crypto.exceptions.CertificateNotValidException;
import com.google.common.base.Optional;

import java.util.Date;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

import certificate.CertificateWrapper;
import app.crypto.Password;
import app.digest.DigestedContent;
import app.signer.info.CertificateWithPath;
import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.crypto.signerToken.p11.Pkcs11DriverPath;

public abstract class Pkcs11SignerToken extends BaseSignerToken implements SignerToken {
    private static final XLogger logger = XLoggerFactory.getXLogger(Pkcs11SignerToken.class);
    /**
     * Mutable signing chain, kept apart from the constructor chain held by the base class.
     */
    private CertificateChain certificatePath;
    protected final Pkcs11DriverPath p11Token;

    public Pkcs11SignerToken(CertificateChain certificatePath, Pkcs11DriverPath p11Token, Password password, Optional<Long> slot) {
        super(certificatePath, password, slot);
        try {
            logger.info("Initializing P11 token class {}", this.getClass().getName());
            this.p11Token = p11Token;
            this.certificatePath = certificatePath;
        } catch (Exception sce) {
            throw new RuntimeException(sce);
        }

    }

    @Override
    public CertificateChain getSigningCertificate() {
        return certificatePath;
    }

    @Override
    public void setCertificatePath(CertificateChain certificatePath) {
        if (certificatePath != null) {
            this.certificatePath = certificatePath;
        } else {
            this.certificatePath = getCertificatePath().get();
        }
    }

    @Override
    public byte[] sign(DigestedContent digest, CertificateWithPath certificateWithPath) {
        logger.entry(certificateWithPath.getCertificatePath());
        // A request chain replaces the current one for this call and later ones; without one, the
        // previous chain stays.
        if (certificateWithPath.getCertificatePath() != null) {
            setCertificatePath(certificateWithPath.getCertificatePath());
        }
        CertificateWrapper certificateHolder = getCertificateHolder();
        Date currentDate = new Date();
        // Checked against the current time before the token is touched; a time exactly at
        // notBefore or notAfter still passes. Example: a leaf whose notAfter was yesterday fails
        // here, and the retry logic never runs.
        if (currentDate.before(certificateHolder.getNotBefore().getDate())) {
            throw new CertificateNotValidException();
        } else if (currentDate.after(certificateHolder.getNotAfter().getDate())) {
            throw new CertificateNotValidException();
        } else if (p11Token.isCknfastLibrary() && !getSlot().isPresent()) {
            // pri HSM musi byt slot zadany
            throw new SettingsException("Slot is mandatory for HSM");
        } else {
            return super.sign(digest, certificateWithPath);
        }
    }

    protected final CertificateWrapper getCertificateHolder() {
        return certificatePath.getFirstCertificate();
    }

    protected abstract int getSlotNumber();
}
