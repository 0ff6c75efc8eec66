/*
 * Holds a signing profile and exposes it through the time-stamp settings interface, whose slots
 * carry other fields: enabled is the time-stamp switch, url and time-stamp id the server, secure
 * the policy switch and port the policy id. copyProfile moves a profile between any two
 * implementations through those slots.
 */
package app.settings.forms;

import app.enums.SignatureFormat;

import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.qsign.app.settings.interfaces.TimestampSettingsInterface;

/**
 * Podpisovy profil: nazov, format podpisu, casova peciatka z vybraneho servera a pouzitie podpisovej politiky.
 */
public class SignProfileItem extends BaseModel<String> implements TimestampSettingsInterface {

	private String name = "";
	private SignatureFormat signType;
	private boolean includeTimeStamp;
	private String timeServer;
	private boolean useThisPolicy;
	/**
	 * Stays -1 until a policy id is set.
	 */
	private int signPolicyId = -1;

	public void setName(final String name) {
		this.name = name;
	}

	public void setSignType(final SignatureFormat signType) {
		this.signType = signType;
	}

	public void setIncludeTimeStamp(final boolean includeTimeStamp) {
		this.includeTimeStamp = includeTimeStamp;
	}

	public void setTimeServer(final String timeServer) {
		this.timeServer = timeServer;
	}

	public void setUseThisPolicy(final boolean useThisPolicy) {
		this.useThisPolicy = useThisPolicy;
	}

	/**
	 * The Integer is unboxed, so passing null throws NullPointerException.
	 */
	public void setSignPolicyId(final Integer signPolicyId) {
		this.signPolicyId = signPolicyId;
	}

	@Override
	public String getTitle() {
		return name;
	}

	@Override
	public void setTitle(final String title) {
		setName(title);
	}

	@Override
	public SignatureFormat getSignatureFormat() {
		return signType;
	}

	@Override
	public void setSignatureFormat(final SignatureFormat signatureFormat) {
		setSignType(signatureFormat);
	}

	@Override
	public boolean isEnabled() {
		return includeTimeStamp;
	}

	@Override
	public void setEnabled(final boolean enabled) {
		setIncludeTimeStamp(enabled);
	}

	/**
	 * Reads the same field as getUrl, so setting the URL changes this value too.
	 */
	@Override
	public String getTimeStampId() {
		return timeServer;
	}

	@Override
	public String getUrl() {
		return timeServer;
	}

	@Override
	public void setUrl(final String url) {
		setTimeServer(url);
	}

	@Override
	public boolean isSecure() {
		return useThisPolicy;
	}

	@Override
	public void setSecure(final boolean secure) {
		setUseThisPolicy(secure);
	}

	@Override
	public int getPort() {
		return signPolicyId;
	}

	@Override
	public void setPort(final int port) {
		setSignPolicyId(port);
	}

	/**
	 * Prenesie nastavenia profilu (aj jeho identifikator) z jedneho modelu do druheho.
	 *
	 * @return model, do ktoreho sa nastavenia preniesli
	 */
	public static TimestampSettingsInterface copyProfile(final TimestampSettingsInterface from, final TimestampSettingsInterface to) {
		// The id is copied first, then each field through its interface slot; the target's own
		// mapping decides which of its fields each slot fills.
		to.setId(from.getId3());
		to.setTitle(from.getTitle());
		to.setSignatureFormat(from.getSignatureFormat());
		to.setEnabled(from.isEnabled());
		to.setUrl(from.getUrl());
		to.setSecure(from.isSecure());
		to.setPort(from.getPort());
		return to;
	}
}
