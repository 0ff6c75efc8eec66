/*
 * Signs a digest with a private key held on a PKCS#11 token. The constructor calls initialize,
 * which shuts down any earlier module, starts a NativePkcs11Wrapper for the configured library and
 * loads the slots. signData then picks a signer from the certificate's key algorithm, searches the
 * slots for a session and key, signs, and closes that session. module and slots are shared state
 * that initialize must set before any signing.
 */
package app.token;

import certificate.CertificateWrapper;
import app.crypto.Password;
import app.digest.DigestedContent;
import app.signer.Pkcs11SignerToken;
import app.signer.info.CertificateWithPath;
import app.signing2.EcdsaSigningProvider;
import app.signing2.RsaSigningProvider;
import app.signing2.SignerProvider;

import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.crypto.exceptions.CannotFindPrivateKeyException;
import com.brisarex.crypto.exceptions.CannotFindTokenException;
import com.brisarex.crypto.signerToken.p11.CustomPKCS11Exception;
import com.brisarex.crypto.signerToken.p11.PKCSReflectionException;
import com.brisarex.crypto.signerToken.p11.Pkcs11DriverPath;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Map;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class Pkcs11Signer extends Pkcs11SignerToken {

	private static final XLogger log = XLoggerFactory.getXLogger(Pkcs11Signer.class);


	private NativePkcs11Wrapper module = null;
	private SlotWrapper[] slots = null;

	public Pkcs11Signer(CertificateChain certificateChain, Pkcs11DriverPath driverPath, Password pin, Optional<Long> slotId) throws Exception {
		super(certificateChain, driverPath, pin, slotId);


		// initialize does not read its argument, so null is passed; the cast only fixes the
		// parameter type of the null literal.
		initialize((CertificateWithPath)null);

		reinitRequired = false;

		// slots is non-null here because loadSlots assigns it on every branch, so this loop logs
		// each slot id and its info once.
		for (SlotWrapper s : slots) {
			log.info(MessageFormat.format("Slot id: {0} - {1}", s.slotId(), s.getInfo().toString()));
		}
	}

	@Override
	public void close() {
		// Shutdown errors are only logged, so close never throws.
		if (module != null) {
			try {
				module.shutdown();
			} catch (Exception e) {
				log.warn("Chyba pri uzatvarani oracle p11 tokenu.", e);
			}
		}
	}

	@Override
	protected byte[] signData(DigestedContent digestedContent, CertificateWithPath signingCertificate) {
		SessionWrapper session = null;
		ObjectWrapper privateKey = null;

		CertificateWrapper certificate = this.getCertificateHolder();

		SignerProvider signer = signerFor(module, certificate);

		try {
			// The revealed PIN is released when this block ends, after the key lookup has logged
			// in and before signing starts.
			try (Password.Revealed pin = this.resolvePin(signingCertificate).reveal()) {

				Map<String, Object> map = findSignerKey(slots, pin.getChars(), signer, certificate);

				// An empty map means that no slot gave both a session and a matching private key.
				if (map.isEmpty()) {
					throw new CannotFindPrivateKeyException("Na karte sa nenašiel privátny kľúč");
				}

				SlotWrapper slot = (SlotWrapper) map.get("slot");
				session = (SessionWrapper) map.get("session");
				privateKey = (ObjectWrapper) map.get("privateKey");
			}

			// The session returned by findSignerKey is still open and logged in, which signBytes
			// needs.
			byte[] signature = signer.signBytes(session, privateKey, digestedContent.getDigest());
			return log.exit(signature);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e);
		} finally {
			// Runs on success and on failure; closeSession accepts null, which covers a lookup
			// that threw before session was set.
			this.closeSession(session);
		}
	}

	@Override
	public void initialize(CertificateWithPath signCertificate) {
		reinitRequired = false;
		try {
			if (module != null)
				module.shutdown();
		} catch (CustomPKCS11Exception e) {
			// CKR_CRYPTOKI_NOT_INITIALIZED from shutdown is only logged, so a module that is
			// already down does not block reinitialising; any other error propagates.
			if (!e.getMessage().contains("CKR_CRYPTOKI_NOT_INITIALIZED"))
				throw e;
			else
				log.warn(e.getMessage(), e);
		}
		module = new NativePkcs11Wrapper(p11Token);
		module.initialize();
		loadSlots();

		// For the cknfast library an empty slot list is allowed here. For any other library, zero
		// slots sets reinitRequired and throws.
		if (!p11Token.isCknfastLibrary() && getSlotNumber() == 0) {
			reinitRequired = true;
			throw new CannotFindTokenException("Na zariadeni sa nepodarilo najst ziadny slot.");
		}
		reinitRequired=false;
	}

	private void loadSlots() throws PKCSReflectionException, CustomPKCS11Exception {
		if (p11Token.isCknfastLibrary()) {

			// With the cknfast library only the slot whose id equals the configured slot is kept.
			// For example, configured 3 with slot ids 1 and 3 gives just slot 3. With no
			// configured slot or no match the array is empty.
			SlotWrapper[] all = module.getSlots();
			if (getSlot().isPresent()) {
				slots = (new SlotWrapper[0]);
				for (int i = 0; i < all.length; i++) {
					if (all[i].slotId() == getSlot().get()) {
						slots = (new SlotWrapper[]{all[i]});
					}
				}
			} else
				slots = (new SlotWrapper[0]);
		} else {
			slots = module.getSlots();
		}
	}

	@Override
	protected int getSlotNumber() {
		// slots is null until loadSlots has run.
		if (slots == null) {
			return 0;
		}

		return slots.length;
	}

	/**
	 * Tries the slots in order: it opens a session, logs in when a PIN is given, and asks the
	 * signer's lookup for the key. The first hit is returned as a map under the keys session, slot
	 * and privateKey, with the session left open for the caller to close. Slots with an
	 * unrecognised token or no key are skipped after their session is closed. If no slot gives a
	 * key, the result is an empty map.
	 */
	private Map<String, Object> findSignerKey(SlotWrapper[] slots, char[] userPassword, SignerProvider signer, CertificateWrapper certificate) {
		ObjectWrapper privateKey = null;
		SessionWrapper session = null;

		for (SlotWrapper slot : slots) {
			try {
				session = slot.openSession();
				try {
					if ((userPassword != null) && (userPassword.length > 0)) {
						// When isUsable is false, loginRaw is called with a null byte array
						// instead of the PIN.
						if (slot.isUsable()) {
							session.login(userPassword);
						} else {
							session.loginRaw((byte[]) null);
						}
					}
				} catch (CustomPKCS11Exception ex) {
					log.error(ex.getMessage(), ex);
					// The login error text is compared with equalsIgnoreCase. An already logged-in
					// user goes on to the lookup, and an unrecognised token moves on to the next
					// slot.
					if (ex.getMessage().equalsIgnoreCase("CKR_USER_ALREADY_LOGGED_IN")) {
						// užívateľ je nalogovaný
						log.warn("pouzivatel uz je nalogovany", ex);
					} else if (ex.getMessage().equalsIgnoreCase("CKR_TOKEN_NOT_RECOGNIZED")) {
						// nerozpoznal sa token na zariadeni
						closeSession(session);
						log.warn("nerozpoznal sa token na zariadeni", ex);
						continue;
					} else {
						// The rethrown error reaches the outer catch, which closes the session and
						// wraps the error.
						throw ex;
					}
				}

				// The lookup returns null when this slot's session holds no key matching the
				// certificate.
				privateKey = (ObjectWrapper) signer.getLookup().apply(session, certificate);

				if (privateKey == null) {
					closeSession(session);
					continue;
				}

				return ImmutableMap.<String, Object>builder().put("session", session).put("slot", slot).put("privateKey", privateKey).build();

			} catch (Throwable t) {
				closeSession(session);
				throw wrapException(t);
			}
		}
		return ImmutableMap.of();
	}

	/**
	 * Close errors are only logged, so a failing close in a finally or catch block does not
	 * replace the error being thrown.
	 */
	private static void closeSession(SessionWrapper session) {
		if (session == null) {
			return;
		}

		try {
			session.close();
		} catch (Exception e) {
			log.warn(e.getMessage(), e);
		}
	}

	private SignerProvider signerFor(NativePkcs11Wrapper module, CertificateWrapper certificate) {
		// Only the RSA and EC public key OIDs are accepted, and only the EC provider gets the
		// module; any other OID throws UnsupportedOperationException.
		String oid = certificate.getPublicKeyAlgorithmOid();

		return switch (oid) {
			case "1.2.840.113549.1.1.1" -> new RsaSigningProvider();
			case "1.2.840.10045.2.1" -> new EcdsaSigningProvider(module);
			default -> throw new UnsupportedOperationException("Signing is not supported for algorithm: " + oid);
		};
	}
}
