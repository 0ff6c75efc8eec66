/*
 * A message-loop thread that owns one signing token and answers requests with it. initialize has
 * to run before any request: it closes any previous token handle, builds the signer certificate
 * chain from the settings and opens either a PKCS#11 token or a key-store token with the chosen
 * pin. handleUnmatched then serves two request types, signing a digest and replacing the
 * certificate path. Each reply goes back to the sender under the request's response transaction
 * id, and each known token failure becomes its own MessageCode.
 */
package app.signing.token;

import certificate.CertificateWrapper;
import app.crypto.Password;
import app.dispatch.MessageDispatcher;
import app.messaging.EntityThread;
import app.messaging.Message;
import app.signer.SignerToken;
import app.signer.SignerTokenFactory;

import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.crypto.exceptions.CannotFindPrivateKeyException;
import com.brisarex.crypto.exceptions.CannotFindSigningCertificateException;
import com.brisarex.crypto.exceptions.CannotFindTokenException;
import com.brisarex.crypto.exceptions.CertificateNotValidException;
import com.brisarex.crypto.exceptions.DeviceDriverErrorException;
import com.brisarex.crypto.exceptions.InvalidPinException;
import com.brisarex.crypto.exceptions.PinLockedException;
import com.brisarex.crypto.exceptions.ProcessCanceledException;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.P11OrP12;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.qsignentity.QsignInterface.InitEntityException;
import com.google.common.base.Optional;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenSignerEntity extends EntityThread {

	private static final Logger log = LoggerFactory.getLogger(TokenSignerEntity.class);

	/**
	 * Both fields start null and are replaced by each initialize call; tokenHandle is used by
	 * every request.
	 */
	P11OrP12 tokenSettings = null;
	SignerToken tokenHandle = null;

	public TokenSignerEntity(MessageDispatcher messageDispatcher) {
		super(messageDispatcher, TokenSignerEntity.class);
	}

	public void initialize(P11OrP12 settings, char[] pin) throws InitEntityException {
		tokenSettings = settings;

		// Releases the previous token before a new one is opened, possibly with different
		// settings.
		if (tokenHandle != null) {
			tokenHandle.close();
		}

		try {
			// an explicitly supplied pin takes precedence over the configured one
			if (settings.getP11Token() != null) {
				List<byte[]> signerPathSettings = settings.getP11Token().getSignerPathSettings().getCertificates();
				String fixedPin = null;
				if (settings.getP11Token().getPin() != null) {
					fixedPin = settings.getP11Token().getPin();
				}
				// A caller-supplied pin discards the configured one; with neither, Password.of
				// receives null.
				if (pin != null) {
					fixedPin = null;
				}
				// The slot is optional: a null slot becomes Optional.absent and the choice is left
				// to the factory.
				tokenHandle = SignerTokenFactory.createPkcs11(buildCertificatePath(signerPathSettings), settings.getP11Token().getPkcs11Path(), Password.of(pin != null ? pin : (fixedPin != null ? fixedPin.toCharArray() : null)), Optional.fromNullable(settings.getP11Token().getSlot()));
			} else if (settings.getP12Token() != null) {
				List<byte[]> signerPathSettings = settings.getP12Token().getSignerPathSettings().getCertificates();
				String fixedPin = null;
				if (settings.getP12Token().getPin() != null) {
					fixedPin = settings.getP12Token().getPin();
				}
				if (pin != null) {
					fixedPin = null;
				}
				tokenHandle = SignerTokenFactory.createForKeyStore(buildCertificatePath(signerPathSettings), settings.getP12Token().getFilePath(), settings.getP12Token().getKeyLabel(), Password.of(pin != null ? pin : (fixedPin != null ? fixedPin.toCharArray() : null)));
			} else {
				// With neither token type configured this fails, and the catch below turns it into
				// InitEntityException.
				throw new RuntimeException("nie je nastaveny p11 ani p12 token, nemam co inicializovat");
			}
		} catch (Throwable e) {
			// Any failure, including one from buildCertificatePath or from token creation, is
			// logged and rethrown as InitEntityException carrying only the exception's toString
			// text, not its cause.
			log.error(e.getMessage(), e);
			throw new InitEntityException(e.toString());
		}
	}

	/**
	 * Turns the configured certificate bytes into a chain whose first entry is the signer
	 * certificate, with the rest added in list order; three entries give the signer plus two added
	 * certificates.
	 */
	private CertificateChain buildCertificatePath(List<byte[]> certificates) throws InitEntityException, IOException {
		if (certificates.isEmpty()) {
			throw new InitEntityException(getClass().getCanonicalName() + " There are not any certificates in certificate path for P11 token.");
		}
		// The chain gets the current time from Calendar, fixed at the moment initialize runs
		// rather than when a signature is made.
		CertificateChain certificatePath = new CertificateChain(CertificateWrapper.of(certificates.get(0)), Calendar.getInstance().getTime());
		for (int i = 1; i < certificates.size(); i++) {
			certificatePath.addCertificate(CertificateWrapper.of(certificates.get(i)));
		}
		return certificatePath;
	}

	@Override
	protected void handleUnmatched(Message message) {
		// Message types other than the two below fall through the switch and get no reply.
		switch (message.getMessageType()) {
			case signDataToken_request: {
				SignDataTokenRequest request = (SignDataTokenRequest) message;
				try {
					// If initialize was never called, tokenHandle is null, and this throws
					// NullPointerException that ends in the PROCESS_EXCEPTION branch.
					byte[] result = tokenHandle.sign(request.getToken(), request.getSignerInfo());
					// The reply uses the request's response transaction id so the sender can match
					// it to its request.
					SignDataTokenResponse response = new SignDataTokenResponse(message.getTransactionIdResponse(), this, result);
					message.getSender().enqueue(response);
				} catch (InvalidPinException e) {
					// Each specific token exception maps to its own MessageCode, with a null token
					// and the exception text; these catches must stay above the Throwable catch,
					// which takes everything else as PROCESS_EXCEPTION.
					log.error("Invalid pin", e);
					SignDataTokenResponse response = new SignDataTokenResponse(message.getTransactionIdResponse(), this, null);
					response.setText(e.toString());
					response.setCode(MessageCode.INVALID_PIN);
					message.getSender().enqueue(response);
				} catch (CertificateNotValidException e) {
					log.error("Signer certificate not valid", e);
					SignDataTokenResponse response = new SignDataTokenResponse(message.getTransactionIdResponse(), this, null);
					response.setText(e.toString());
					response.setCode(MessageCode.INVALID_CERTIFICATE);
					message.getSender().enqueue(response);
				} catch (PinLockedException e) {
					log.error("Pin locked", e);
					SignDataTokenResponse response = new SignDataTokenResponse(message.getTransactionIdResponse(), this, null);
					response.setText(e.toString());
					response.setCode(MessageCode.PIN_LOCKED);
					message.getSender().enqueue(response);
				} catch (CannotFindSigningCertificateException e) {
					log.error("nepodarilo sa najst podpisovaci certifikat", e);
					SignDataTokenResponse response = new SignDataTokenResponse(message.getTransactionIdResponse(), this, null);
					response.setText(e.toString());
					response.setCode(MessageCode.UNABLE_TO_FIND_SIGNING_CERTIFICATE);
					message.getSender().enqueue(response);
				} catch (CannotFindPrivateKeyException e) {
					log.error("nepodarilo sa najst privatny kluc", e);
					SignDataTokenResponse response = new SignDataTokenResponse(message.getTransactionIdResponse(), this, null);
					response.setText(e.toString());
					response.setCode(MessageCode.UNABLE_TO_FIND_PRIVATE_KEY);
					message.getSender().enqueue(response);
				} catch (CannotFindTokenException e) {
					log.error("nepodarilo sa najst token alebo slot", e);
					SignDataTokenResponse response = new SignDataTokenResponse(message.getTransactionIdResponse(), this, null);
					response.setText(e.toString());
					response.setCode(MessageCode.UNABLE_TO_FIND_SLOT);
					message.getSender().enqueue(response);
				} catch (ProcessCanceledException e) {
					log.error("proces zruseny", e);
					SignDataTokenResponse response = new SignDataTokenResponse(message.getTransactionIdResponse(), this, null);
					response.setText(e.toString());
					response.setCode(MessageCode.PROCESS_CANCELED);
					message.getSender().enqueue(response);
				} catch (DeviceDriverErrorException e) {
					log.error("proces zruseny", e);
					SignDataTokenResponse response = new SignDataTokenResponse(message.getTransactionIdResponse(), this, null);
					response.setText(e.toString());
					response.setCode(MessageCode.DEVICE_DRIVER_ERROR);
					message.getSender().enqueue(response);
				} catch (Throwable e) {
					log.error(e.getMessage(), e);
					SignDataTokenResponse response = new SignDataTokenResponse(message.getTransactionIdResponse(), this, null);
					response.setText(e.toString());
					response.setCode(MessageCode.PROCESS_EXCEPTION);
					message.getSender().enqueue(response);
				}
				break;
			}
			case getSignerPathToken_request: {
				try {
					GetSignerPathTokenRequest request = (GetSignerPathTokenRequest) message;
					// The path stays set on the shared handle after this reply, for every later
					// request on this entity.
					tokenHandle.setCertificatePath(request.getCertificatePath());
					// The reply carries what the token reports as its signing certificate once the
					// new path is applied.
					GetSignerPathTokenResponse response = new GetSignerPathTokenResponse(message.getTransactionIdResponse(), this, tokenHandle.getSigningCertificate());
					message.getSender().enqueue(response);
				} catch (Throwable e) {
					log.error(e.getMessage(), e);
					SignDataTokenResponse response = new SignDataTokenResponse(message.getTransactionIdResponse(), this, null);
					response.setText(e.toString());
					response.setCode(MessageCode.PROCESS_EXCEPTION);
					message.getSender().enqueue(response);
				}
				break;
			}
		}
	}
}
