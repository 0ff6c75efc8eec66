package app.settings.forms;

import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.qsign.app.settings.interfaces.ServerSettingsInterface;

/**
 * Server casovych peciatok zo zoznamu nastaveni: nazov, adresa, OID politiky a autentifikacia certifikatom
 * (z karty alebo zo suborov certifikatu a privatneho kluca).
 */
public class TimeStampItem extends BaseModel<String> implements ServerSettingsInterface {

	private String name = "";
	private String timeServerUrl = "";
	private String policyOid = "";
	private boolean certificateOnCard;
	private String certificateLocation = "";
	private String privacyKeyLocation = "";

	/**
	 * Interface fields map as follows: host is the name, user is the URL, password is the policy
	 * OID, and active means the certificate is on the card.
	 */
	@Override
	public String getHost() {
		return name;
	}

	@Override
	public String getUser() {
		return timeServerUrl;
	}

	@Override
	public String getPassword() {
		return policyOid;
	}

	@Override
	public boolean isActive() {
		return certificateOnCard;
	}

	@Override
	public String getPath() {
		return certificateLocation;
	}

	/**
	 * Path and file name both read the certificate location. The private key location is read as
	 * the extension.
	 */
	@Override
	public String getFileName() {
		return certificateLocation;
	}

	@Override
	public String getExtension() {
		return privacyKeyLocation;
	}

	@Override
	public void setHost(final String value) {
		name = value;
	}

	@Override
	public void setUser(final String value) {
		timeServerUrl = value;
	}

	@Override
	public void setActive(final boolean active) {
		certificateOnCard = active;
	}

	@Override
	public void setPassword(final String value) {
		policyOid = value;
	}

	@Override
	public void setPath(final String value) {
		certificateLocation = value;
	}

	/**
	 * This writes the private key location, not the certificate location that getFileName returns.
	 */
	@Override
	public void setFileName(final String value) {
		privacyKeyLocation = value;
	}

	/**
	 * Prenesie nastavenia servera (aj jeho identifikator) z jedneho modelu do druheho.
	 *
	 * @return model, do ktoreho sa nastavenia preniesli
	 */
	public static ServerSettingsInterface copyTimeStamp(final ServerSettingsInterface from, final ServerSettingsInterface to) {
		to.setId(from.getId3());
		to.setHost(from.getHost());
		to.setUser(from.getUser());
		to.setPassword(from.getPassword());
		to.setActive(from.isActive());
		// The certificate goes through setPath and the key through setFileName, matching the
		// getters above.
		to.setPath(from.getFileName());
		to.setFileName(from.getExtension());
		return to;
	}

	/**
	 * Zobrazi ulozeny server casovych peciatok v modeli formulara.
	 */
	public static ServerSettingsInterface fromXsdModel(final ServerSettingsInterface model, final ServerSettingsInterface viewModel) {
		// Returns viewModel after copying into it, id included.
		return copyTimeStamp(model, viewModel);
	}
}
