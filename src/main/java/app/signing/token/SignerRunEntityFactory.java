/*
 * Pool of TokenSignerEntity threads that all sign with the same token settings. create builds the
 * pool with the configured thread count, and the token is then opened on every entity through
 * takeMessage or updateSettings. Both methods hand each entity the current token settings and a
 * pin; they differ only in where that pin comes from.
 */
package app.signing.token;

import app.dispatch.MessageDispatcher;
import app.messaging.EntityPool;
import app.messaging.EntityThread;
import app.settings2.QSignSettingsStore;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignerRunEntitySettings;
import com.brisarex.msgfw.qsignentity.QsignInterface.InitEntityException;
import com.google.common.base.Function;

public class SignerRunEntityFactory extends EntityPool {

	private SignerRunEntitySettings settings;

	private SignerRunEntityFactory(MessageDispatcher messageDispatcher, SignerRunEntitySettings settings) {
		super(messageDispatcher, SignerRunEntityFactory.class);
		this.settings = settings;
	}

	protected TokenSignerEntity enqueue(MessageDispatcher messageDispatcher) {
		return new TokenSignerEntity(messageDispatcher);
	}

	public static SignerRunEntityFactory create(MessageDispatcher messageDispatcher, final SignerRunEntitySettings settings) {
		// The thread count is unboxed, so a null count throws NullPointerException; the cast
		// relies on createEntities returning this same pool.
		return (SignerRunEntityFactory) new SignerRunEntityFactory(messageDispatcher, settings).createEntities(settings.getThreadCount().intValue(), messageDispatcher);
	}

	/**
	 * The null check before unboxing the Boolean avoids a NullPointerException; a null or false
	 * flag gives a null password, so each entity falls back to the pin in the token settings.
	 */
	public void takeMessage() throws InitEntityException {
		// with an external password the pin is obtained from the settings store instead of the token settings
		final String password = (settings.isExternalPassword() != null && settings.isExternalPassword()) ? QSignSettingsStore.takePendingPath() : null;
		forEachEntity(new Function<TokenSignerEntity, Void>() {
			public Void apply(TokenSignerEntity entity) {
				entity.initialize(settings.getSignerTokenSettings(), password != null ? password.toCharArray() : null);
				return null;
			}
		});
	}

	public void updateSettings(SignerRunEntitySettings settings) throws InitEntityException {
		this.settings = settings;
		final String pin;
		// P11 settings take precedence over P12 when both are present; if neither is set this
		// throws NullPointerException.
		if (settings.getSignerTokenSettings().getP11Token() != null) {
			pin = settings.getSignerTokenSettings().getP11Token().getPin();
		} else {
			pin = settings.getSignerTokenSettings().getP12Token().getPin();
		}
		forEachEntity(new Function<TokenSignerEntity, Void>() {
			public Void apply(TokenSignerEntity entity) {
				entity.initialize(settings.getSignerTokenSettings(), pin != null ? pin.toCharArray() : null);
				return null;
			}
		});
	}

	/**
	 * Each call creates a separate TokenSignerEntity through enqueue.
	 */
	@Override
	protected EntityThread createEntity(MessageDispatcher messageDispatcher) {
		return enqueue(messageDispatcher);
	}
}
