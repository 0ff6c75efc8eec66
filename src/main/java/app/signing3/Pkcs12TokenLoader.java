/*
 * Signer token that opens a PKCS#12 keystore file with the PIN resolved for a certificate, then
 * stores the DSS token and its key entries in inherited fields.
 */
package app.signing3;

import app.crypto.Password;
import app.signer.info.CertificateWithPath;
import app.signer.DssSignerToken;

import com.brisarex.crypto.certificatePath.CertificateChain;
import com.google.common.base.Optional;

import eu.europa.esig.dss.token.Pkcs12SignatureToken;

import java.io.IOException;
import java.security.KeyStore;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 *
 * Load keys from a keystore or pkcs12 file
 */
public class Pkcs12TokenLoader extends DssSignerToken {
	private static final XLogger log = XLoggerFactory.getXLogger(Pkcs12TokenLoader.class);

	/**
	 * File path handed unchanged to Pkcs12SignatureToken each time keys are loaded.
	 */
	private final String keystorePath;

	public Pkcs12TokenLoader(CertificateChain certificateChain, String keystorePath, Password pin) {
		super(certificateChain, pin, Optional.absent());
		this.keystorePath = keystorePath;
	}

	/**
	 * Opens the PKCS#12 keystore with the PIN resolved for the given
	 * certificate and loads its keys.
	 */
	@Override
	protected void loadKeys(CertificateWithPath certWithPath) {

		// The revealed PIN lives only for this try block and is closed when the block ends,
		// whether or not loading succeeds.
		try (Password.Revealed pin = resolvePin(certWithPath).reveal()) {
			connection = new Pkcs12SignatureToken(keystorePath, new KeyStore.PasswordProtection(pin.getChars()));
			keyEntries = connection.getKeys();
		} catch (IOException e) {
			log.error("Chyba pocas inicializacie P12 tokenu cez DSS.", e);
			// The IOException is rethrown unchecked, so callers of loadKeys see a
			// RuntimeException.
			throw new RuntimeException(e);
		}

	}

}
