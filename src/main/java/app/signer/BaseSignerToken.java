/*
 * Base for signer tokens that wraps a subclass's signing with a single retry and with error
 * translation. sign() runs initialize() first when reinitRequired is set, then calls signData().
 * If that fails and the message chain names a device, driver or slot error, it re-initializes and
 * tries once more. Any final failure goes through handleError(), which flags re-initialization for
 * the next call and throws the QSignRuntimeException built by wrapException(). Error matching is
 * case-insensitive over the whole cause chain, and the PIN, certificate chain and slot are fixed
 * at construction.
 */
package app.signer;

import com.brisarex.crypto.exceptions.CannotFindTokenException;
import com.brisarex.crypto.exceptions.DeviceDriverErrorException;
import com.brisarex.crypto.exceptions.InvalidPinException;
import com.brisarex.crypto.exceptions.PinLockedException;
import com.brisarex.crypto.exceptions.ProcessCanceledException;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.io.IOException;

import org.bouncycastle.util.Arrays;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

import app.crypto.Password;
import app.digest.DigestedContent;
import app.signer.info.CertificateWithPath;
import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.crypto.signerToken.p11.Pkcs11SignerToken;

public abstract class BaseSignerToken implements SignerToken
{
    private static final XLogger logger = XLoggerFactory.getXLogger(BaseSignerToken.class);
    /**
     * Private copy of the PIN characters taken at construction; absent when no Password was given.
     */
    private final Optional<char[]> pin;
    private final Optional<CertificateChain> certificatePath;
    private final Optional<Long> slot;
    /**
     * Shared with subclasses: when true, the next sign() calls initialize() before signing.
     * handleError() sets it after every final failure, and a successful initialize() inside sign()
     * clears it.
     */
    protected boolean reinitRequired = false;

    public BaseSignerToken(CertificateChain certificatePath)
    {
        // No PIN and no slot, so resolvePin() falls back to the value carried by the request.
        this(certificatePath, null, Optional.absent());
    }

    public BaseSignerToken(CertificateChain certificatePath, Password pin, Optional<Long> slot)
    {
        if (pin != null) {
            // The revealed characters are copied into an array this object owns before
            // try-with-resources closes the Revealed view. An IOException from reveal or close
            // becomes an unchecked RuntimeException.
            try (Password.Revealed revealed = pin.reveal()) {
                this.pin = Optional.of(Arrays.copyOf(revealed.getChars(), revealed.getChars().length));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else {
            this.pin = Optional.absent();
        }
        this.certificatePath = Optional.fromNullable(certificatePath);
        // slot is stored as given, so a caller that passes null gets null back from getSlot().
        this.slot = slot;
    }

    @Override
    public byte[] sign(DigestedContent digest, CertificateWithPath certificateWithPath)
    {
        try {
            if (certificateWithPath.getCertificate() != null) {
                certificateWithPath.getCertificate().setUnlimited();
            }
            // Initialization is lazy and is repeated only after a failure, so a working token is
            // reused across calls.
            if (reinitRequired) {
                initialize(certificateWithPath);
                reinitRequired = false;
            }
            return signData(digest, certificateWithPath);
        } catch (Throwable e) {
            // Pri vybranych chybach sa vykona jeden opakovany pokus.
            logger.warn("Chyba pri pristupe ku karte, vykona sa druhy pokus, ktory ked zlyha, vyhodi sa chyba.", e);
            // The warning above is logged for every failure, whether it is retryable or not.
            // Example: a cause with message "CKR_DEVICE_REMOVED" passes isRetryable(), so the
            // token is re-initialized and signData() runs again. If that also fails, handleError()
            // turns it into a CannotFindTokenException and leaves reinitRequired true.
            if (isRetryable(e)) {
                try {
                    // Re-initialization runs here regardless of the flag, so the second attempt
                    // starts from freshly loaded state.
                    initialize(certificateWithPath);
                    reinitRequired = false;
                    return signData(digest, certificateWithPath);
                } catch (Exception e1) {
                    handleError(e1);
                    throw e1;
                }
            } else {
                handleError(e);
                throw e;
            }
        }
    }

    protected abstract byte[] signData(DigestedContent digest, CertificateWithPath certificateWithPath);

    protected abstract void initialize(CertificateWithPath certificateWithPath);

    public Optional<CertificateChain> getCertificatePath()
    {
        return certificatePath;
    }

    public Optional<Long> getSlot()
    {
        return slot;
    }

    /**
     * Returns a new Password on each call, built from a fresh copy of the stored PIN, so the
     * stored array itself is never handed out. Without a stored PIN it takes
     * certificateWithPath.getCertificate(), or an empty Password when that is null.
     */
    public Password resolvePin(CertificateWithPath certificateWithPath)
    {
        Password result;
        if (pin.isPresent()) {
            result = new Password(Arrays.copyOf(pin.get(), pin.get().length));
        } else {
            result = certificateWithPath.getCertificate() != null ? certificateWithPath.getCertificate() : new Password(new char[0]);
        }
        return result;
    }

    /**
     * Never returns normally: it flags the token for re-initialization on the next sign(), logs
     * the error and throws the translated exception.
     */
    protected void handleError(Throwable error)
    {
        reinitRequired = true;
        logger.error(error.getMessage(), error);
        throw wrapException(error);
    }

    /**
     * The first matching rule, in this order, decides the result. For example, a chain containing
     * both "CKR_PIN_INCORRECT" and "CKR_DEVICE_ERROR" yields InvalidPinException. A LoginException
     * counts as a wrong PIN only when isHsm() is true. An unmatched QSignRuntimeException is
     * returned as it is, and anything else is wrapped in a new one.
     */
    public QSignRuntimeException wrapException(Throwable e)
    {
        if (messageContains(e, "CKR_PIN_INCORRECT")) {
            return new InvalidPinException("Incorrect pin", e);
        } else if (isHsm() && classNameContains(e, "LoginException")) {
            return new InvalidPinException("Incorrect pin", e);
        } else if (messageContains(e, "CKR_PIN_LOCKED")) {
            return new PinLockedException("Pin is locked", e);
        } else if (messageContains(e, "CKR_SLOT_ID_INVALID")) {
            return new CannotFindTokenException("Na zariadeni sa nepodarilo najst pozadovany slot.", e);
        } else if (messageContains(e, "CKR_FUNCTION_CANCELED")) { // zrusene zadavanie pinu
            return new ProcessCanceledException("Proces zadavania pinu bol zruseny.", e);
        } else if (messageContains(e, "The action was cancelled by the user")) { // zrusene zadavanie pinu
            return new ProcessCanceledException("Proces zadavania pinu bol zruseny.", e);
        } else if (messageContains(e, "CKR_DEVICE_REMOVED")) { // vytiahnutie karty
            return new CannotFindTokenException("karta bola vytiahnuta", e);
        } else if (messageContains(e, "PKCS11 not found")) { // vytiahnutie karty
            return new CannotFindTokenException("karta bola vytiahnuta", e);
        } else if (messageContains(e, "Unable to instantiate PKCS11")) { // nie je vlozena karta
            return new CannotFindTokenException("pravdepodobne nie je vlozena karta", e);
        } else if (messageContains(e, "Token has been removed")) {
            return new CannotFindTokenException("token bol odstraneny", e);
        } else if (messageContains(e, "CKR_DEVICE_ERROR")) {
            return new CannotFindTokenException("chyba pri citani karty", e);
        } else if (messageContains(e, "CKR_FUNCTION_FAILED")) {
            return new DeviceDriverErrorException("chyba pri citani karty", e);
        } else {
            QSignRuntimeException qSignRuntimeException;
            if (e instanceof QSignRuntimeException) {
                qSignRuntimeException = (QSignRuntimeException) e;
            } else {
                qSignRuntimeException = new QSignRuntimeException(e);
            }
            return qSignRuntimeException;
        }
    }

    /**
     * Only device, driver and slot messages are listed, so PIN errors and cancellations are never
     * retried. Any LoginException in the cause chain also rules out a retry, even when a listed
     * message is present.
     */
    protected boolean isRetryable(Throwable e)
    {
        ImmutableList<String> msgs = ImmutableList.of("CKR_FUNCTION_FAILED", "CKR_DEVICE_ERROR", "Token has been removed", "Unable to instantiate PKCS11", "PKCS11 not found", "CKR_DEVICE_REMOVED", "CKR_SLOT_ID_INVALID");
        return !classNameContains(e, "LoginException") && msgs.stream().anyMatch((s) -> messageContains(e, s));
    }

    /**
     * Case-insensitive substring test against the message of e and then each of its causes in
     * turn. Returns false for a null e and for exceptions without messages.
     */
    public static boolean messageContains(Throwable e, String snippet)
    {
        snippet = snippet.toLowerCase();
        for (Throwable exception = e; exception != null; exception = exception.getCause()) {
            if (exception.getMessage() != null && exception.getMessage().toLowerCase().contains(snippet)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same walk as messageContains(), but over fully qualified class names. So "LoginException"
     * also matches javax.security.auth.login.FailedLoginException.
     */
    public static boolean classNameContains(Throwable e, String snippet)
    {
        snippet = snippet.toLowerCase();
        for (Throwable exception = e; exception != null; exception = exception.getCause()) {
            if (exception.getClass().getName().toLowerCase().contains(snippet)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when this object is the imported Pkcs11SignerToken and its driver reports a secure
     * store library.
     */
    public boolean isHsm()
    {
        return this instanceof Pkcs11SignerToken && ((Pkcs11SignerToken) this).getDriver().isSecureStoreLibrary();
    }
}
