/*
 * Opens a PKCS#11 signing token through DSS's Pkcs11SignatureToken using the driver path and a
 * PIN, and stores the resulting connection and its key entries in inherited fields. With a
 * configured slot it connects once to that slot; without one it tries slot list positions 0 to 3
 * in turn until a connection succeeds.
 */
package com.brisarex.crypto.signerToken.p11;

import app.crypto.Password;
import app.signer.DssSignerToken;
import app.signer.info.CertificateWithPath;

import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.crypto.exceptions.CannotFindTokenException;
import com.google.common.base.Optional;

import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.token.Pkcs11SignatureToken;
import eu.europa.esig.dss.token.SignatureTokenConnection;

import java.io.IOException;
import java.security.KeyStore;

import org.bouncycastle.util.Arrays;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class Pkcs11SignerToken extends DssSignerToken {

    private static final XLogger LOG = XLoggerFactory.getXLogger(Pkcs11SignerToken.class);

    private final Pkcs11DriverPath driver;

    public Pkcs11SignerToken(CertificateChain certificateChain, String driver, Password pin, Optional<Long> slot) {
        super(certificateChain, pin, slot);
        this.driver = new Pkcs11DriverPath(driver);
        // Alternate signing is switched on only for drivers whose path looks like an eToken
        // library.
        setAltSigning(this.driver.isEtokenLibrary());
    }

    public Pkcs11DriverPath getDriver() {
        return driver;
    }

    @Override
    protected void loadKeys(CertificateWithPath certChain) {
        try (final Password.Revealed pinChars = resolvePin(certChain).reveal()) {
            // createToken's lambda captures this array and hands it out later, so it is a copy
            // independent of pinChars, which is closed when the try block ends.
            final char[] copy = Arrays.copyOf(pinChars.getChars(), pinChars.getChars().length);
            if (!getSlot().isPresent()) {
                // No slot configured: try the first slot list indexes one by one
                for (int i = 0; i <= 3; i++) {
                    try {
                        connection = createToken(copy, i);
                        keyEntries = connection.getKeys();
                        return;
                    } catch (DSSException e) {
                        // A retryable failure at positions 0 to 2 moves on to the next position,
                        // one at position 3 becomes CannotFindTokenException, and any other
                        // DSSException is rethrown at once; e.g. failures at 0 and 1 followed by
                        // success at 2 keep the position-2 connection.
                        if (isRetryable(e)) {
                            if (i == 3) {
                                throw new CannotFindTokenException("Na zariadeni sa nepodarilo najst pozadovany slot.", e);
                            } else {
                                continue;
                            }
                        } else {
                            throw e;
                        }

                    }
                }
                return;
            }
            // Reached only when a slot is configured, which createTokenWithPassword relies on
            // because it calls getSlot().get().
            connection = createTokenWithPassword(copy);
            keyEntries = connection.getKeys();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private SignatureTokenConnection createToken(char[] pin, int slotId) {
        return new Pkcs11SignatureToken(
                driver.getPath(),
                () -> pin,
                -1,
                slotId,
                "");
    }

    private SignatureTokenConnection createTokenWithPassword(char[] pin) {
        return new Pkcs11SignatureToken(
                driver.getPath(),
                new KeyStore.PasswordProtection(pin),
                getSlot().get().intValue()
        );
    }


}
