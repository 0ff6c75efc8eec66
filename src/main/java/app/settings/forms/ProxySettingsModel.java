/*
 * Holds the proxy settings form, exposed through the signing settings interface. The constructor
 * copies the proxy block of the user preferences into public fields. save writes the fields back
 * and persists through the base class. It then marks the proxy server as the connection type and
 * mirrors the address, port, credentials and protocol into the service settings' network proxy
 * entry. Finally it asks the run entity manager, if present, to refresh certificate data.
 */
package app.settings.forms;

import app.enums.ConnectionType;
import app.service.RunEntityManager;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.NetworkConnectionSettings;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.NetworkConnectionType;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.QSignServiceSettings;
import com.brisarex.qsign.app.settings.generated.UserPreferences;
import com.brisarex.qsign.app.settings.interfaces.SettingsModelInterface;
import com.brisarex.qsign.app.settings.interfaces.SigningSettingsInterface;
import com.brisarex.qsign.app.utils.SettingsProvider;

import java.math.BigInteger;

public class ProxySettingsModel extends BaseSettingsModel implements SigningSettingsInterface {

	/**
	 * The initialisers are replaced by the constructor with the stored proxy values.
	 */
	public String server = "";
	public ConnectionType protocol = ConnectionType.HTTP;
	public Integer port = 0;

	public boolean loginRequired = false;
	public String userName = "";
	public String password = "";

	public ProxySettingsModel() {
		super();
		server = preferences.getProxySettings().getServer();
		protocol = ConnectionType.fromId(preferences.getProxySettings().getConnectionProtocol());
		port = preferences.getProxySettings().getPort();
		loginRequired = preferences.getProxySettings().isLoginRequired();
		userName = preferences.getProxySettings().getUserName();
		password = preferences.getProxySettings().getPassword();
	}

	/**
	 * The interface accessors map onto proxy fields: certificate name is the server, signature
	 * policy the protocol, validity days the port, timestamped the login flag, timestamp server
	 * the user name and reason the password.
	 */
	@Override
	public String getCertificateName() {
		return server;
	}

	@Override
	public ConnectionType getSignaturePolicy() {
		return protocol;
	}

	@Override
	public Integer getValidityDays() {
		return port;
	}

	@Override
	public boolean isTimestamped() {
		return loginRequired;
	}

	@Override
	public String getTimestampServer() {
		return userName;
	}

	@Override
	public String getReason() {
		return password;
	}

	@Override
	public void setCertificateName(final String certificateName) {
		server = certificateName;
	}

	@Override
	public void setSignaturePolicy(final ConnectionType signaturePolicy) {
		protocol = signaturePolicy;
	}

	@Override
	public void setValidityDays(final Integer validityDays) {
		port = validityDays;
	}

	@Override
	public void setTimestamped(final Boolean timestamped) {
		loginRequired = timestamped;
	}

	@Override
	public void setTimestampServer(final String timestampServer) {
		userName = timestampServer;
	}

	@Override
	public void setReason(final String reason) {
		password = reason;
	}

	@Override
	public void save() {
		preferences.getProxySettings().setServer(server);
		preferences.getProxySettings().setConnectionProtocol(protocol.getId());
		preferences.getProxySettings().setPort(port);
		preferences.getProxySettings().setLoginRequired(loginRequired);
		preferences.getProxySettings().setUserName(userName);
		preferences.getProxySettings().setPassword(password);
		// The proxy fields are handed back first; the two steps below fetch their settings objects
		// again from SettingsProvider.
		super.save();
		saveCommonSettings();
		saveNetworkSettings();
	}

	// Marks the proxy server as the active connection type.
	private void saveCommonSettings() {
		UserPreferences.CommonSettings common = SettingsProvider.getUserPreferences().getCommonSettings();
		if (common == null) {
			common = new UserPreferences.CommonSettings();
			preferences.setCommonSettings(common);
		}
		// Stores the PROXY_SERVER ordinal, the same encoding GeneralSettingsModel decodes with
		// values()[index].
		common.setConnectionType(SettingsModelInterface.CONNECTION_TYPE.PROXY_SERVER.ordinal());
		SettingsProvider.disposeUserPreferences();
	}

	private void saveNetworkSettings() {

		final QSignServiceSettings settings = SettingsProvider.getServiceSettings();
		NetworkConnectionSettings networkSettings = settings.getNetworkRunEntitySettings().getProxy();
		if (networkSettings == null) {
			networkSettings = new NetworkConnectionSettings();
		}
		// An existing proxy entry is updated in place; a new one is created only when none is
		// stored.
		networkSettings.setAddress(server);
		networkSettings.setPassword(password);
		// The Integer port is converted for the service schema, e.g. 8080 becomes BigInteger 8080.
		networkSettings.setPort(BigInteger.valueOf(port));
		networkSettings.setUserName(userName);
		// SOCKS becomes SOCKET and every other protocol becomes HTTP; DIRECT is never set here,
		// since saving this form selects the proxy.
		if (ConnectionType.SOCKS.equals(protocol)) {
			networkSettings.setConnectionType(NetworkConnectionType.SOCKET);
		} else {
			networkSettings.setConnectionType(NetworkConnectionType.HTTP);
		}
		settings.getNetworkRunEntitySettings().setProxy(networkSettings);

		// Persists the service settings after the proxy entry is attached.
		SettingsProvider.disposeServiceSettings();

		if (RunEntityManager.getInstance() != null) {
			RunEntityManager.getInstance().refreshCertificateData();
		}

	}

	/**
	 * Copies the six interface values from one object to another and returns the target. Between
	 * two ProxySettingsModel instances this copies every proxy field.
	 */
	public static SigningSettingsInterface copySettings(final SigningSettingsInterface from, final SigningSettingsInterface to) {
		to.setTimestamped(from.isTimestamped());
		to.setReason(from.getReason());
		to.setValidityDays(from.getValidityDays());
		to.setCertificateName(from.getCertificateName());
		to.setSignaturePolicy(from.getSignaturePolicy());
		to.setTimestampServer(from.getTimestampServer());
		return to;
	}
}
