/*
 * Holds the general settings form. Values are read from the user preferences' common settings and
 * from the service settings' OCSP flag, each with a default. save writes them back and persists
 * both settings objects through the base class. It then starts or stops the update manager to
 * match autoUpdate. Finally it sets the proxy connection type in the service settings and asks the
 * run entity manager, if one exists, to refresh its certificate data.
 */
package app.settings.forms;

import app.enums.ConnectionType;
import app.service.RunEntityManager;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.NetworkConnectionSettings;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.NetworkConnectionType;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.ObjectFactory;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.QSignServiceSettings;
import com.brisarex.qsign.app.settings.generated.UserPreferences;
import com.brisarex.qsign.app.settings.interfaces.SettingsModelInterface;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.app.utils.SwingSafeListeners;
import com.brisarex.qsign.app.utils.UpdateManager;

public class GeneralSettingsModel extends BaseSettingsModel implements SettingsModelInterface {

	/**
	 * Shared instance built on the first getInstance call and returned by every later call.
	 */
	private static GeneralSettingsModel instance = null;

	public static GeneralSettingsModel getInstance() {
		if (instance == null) {
			instance = new GeneralSettingsModel();
		}
		return instance;
	}

	private Boolean autoUpdate;
	private Boolean ocspAllowed;
	private Boolean unrecommendedDocumentsWarning;
	private int pdfSignProfile;
	private int signatureContainer;
	private int xadesSignatureContainer;
	/**
	 * These initialisers equal the defaults passed in loadSettings, which the constructor runs
	 * right after super() has loaded the settings objects.
	 */
	private SIGNED_DOCUMENT_NAME_STRATEGY signedDocumentNameStrategy = SIGNED_DOCUMENT_NAME_STRATEGY.ASK;
	private String signedDocumentSaveLocation = "";
	private String signedDocumentNameTemplate = "";
	private CONNECTION_TYPE connectionType = CONNECTION_TYPE.DIRECT;

	public GeneralSettingsModel() {
		super();
		loadSettings();
	}

	@Override
	public Boolean getAutoUpdate() {
		return autoUpdate;
	}

	@Override
	public void setAutoUpdate(final Boolean useCryptocard) {
		this.autoUpdate = useCryptocard;
	}

	@Override
	public Boolean getOcspAllowed() {
		return ocspAllowed;
	}

	@Override
	public void setOcspAllowed(final Boolean ocspAllowed) {
		this.ocspAllowed = ocspAllowed;
	}

	@Override
	public Boolean getUnrecommendedDocumentsWarning() {
		return unrecommendedDocumentsWarning;
	}

	@Override
	public void setUnrecommendedDocumentsWarning(final Boolean unrecommendedDocumentsWarning) {
		this.unrecommendedDocumentsWarning = unrecommendedDocumentsWarning;
	}

	@Override
	public int getPdfSignProfile() {
		return pdfSignProfile;
	}

	@Override
	public void setPdfSignProfile(final int pdfSignProfile) {
		this.pdfSignProfile = pdfSignProfile;
	}

	@Override
	public int getSignatureContainer() {
		return signatureContainer;
	}

	@Override
	public void setSignatureContainer(final int containerType) {
		this.signatureContainer = containerType;
	}

	@Override
	public int getXadesSignatureContainer() {
		return xadesSignatureContainer;
	}

	@Override
	public void setXadesSignatureContainer(final int containerType) {
		this.xadesSignatureContainer = containerType;
	}

	@Override
	public SIGNED_DOCUMENT_NAME_STRATEGY getSignedDocumentNameStrategy() {
		return signedDocumentNameStrategy;
	}

	@Override
	public String getSignedDocumentSaveLocation() {
		return signedDocumentSaveLocation;
	}

	@Override
	public String getSignedDocumentNameTemplate() {
		return signedDocumentNameTemplate;
	}

	@Override
	public CONNECTION_TYPE getConnectionType() {
		return connectionType;
	}

	@Override
	public void setSignedDocumentNameStrategy(final SIGNED_DOCUMENT_NAME_STRATEGY strategy) {
		signedDocumentNameStrategy = strategy;
	}

	@Override
	public void setSignedDocumentSaveLocation(final String location) {
		signedDocumentSaveLocation = location;
	}

	@Override
	public void setSignedDocumentNameTemplate(final String template) {
		signedDocumentNameTemplate = template;
	}

	@Override
	public void setConnectionType(final CONNECTION_TYPE connectionType) {
		this.connectionType = connectionType;
	}

	@Override
	public void save() {
		// Common settings can be absent from the preferences; a new block is attached so the
		// setters below have a target.
		UserPreferences.CommonSettings common = preferences.getCommonSettings();
		if (common == null) {
			common = new UserPreferences.CommonSettings();
			preferences.setCommonSettings(common);
		}

		common.setAutoUpdate(autoUpdate);
		common.setUnrecommendedDocumentsWarning(unrecommendedDocumentsWarning);
		common.setPdfSignProfile(pdfSignProfile);
		common.setSignatureContainer(signatureContainer);
		common.setXadesSignatureContainer(xadesSignatureContainer);
		// Enums are stored as ordinals and read back with values()[index]. Stored 0 means the
		// first constant, so reordering the enum constants changes the meaning of saved settings.
		common.setSignedDocumentNameStrategy(signedDocumentNameStrategy.ordinal());
		common.setSignedDocumentSaveToLocation(signedDocumentSaveLocation);
		common.setSignedDocumentNameTemplate(signedDocumentNameTemplate);
		common.setConnectionType(connectionType.ordinal());

		final ObjectFactory objectFactory = new ObjectFactory();
		// OCSP permission lives in the service settings, wrapped in an element built by the
		// generated ObjectFactory rather than set as a plain Boolean.
		serviceSettings.getCertificatePathRunEntitySettings().setFeatureOcspAllowed(objectFactory.createCertificatePathRunEntitySettingsFeatureOcspAllowed(ocspAllowed));

		// All preference and OCSP writes above must come before this call, which hands both
		// settings objects back.
		super.save();
		if (autoUpdate) {
			UpdateManager.start();
		} else {
			UpdateManager.stop();
		}
		// Runs after the base save, so it fetches the service settings again from
		// SettingsProvider.
		saveProxySettings();
	}

	@Override
	public final void loadSettings() {
		// Each getOrDefault call pairs a read of a stored value with the default given as its
		// second argument: false, 0, empty string, ASK or DIRECT.
		autoUpdate = SwingSafeListeners.getOrDefault(() -> preferences.getCommonSettings().isAutoUpdate(), false);
		// The OCSP flag is read from the wrapped element's value and cast to Boolean.
		ocspAllowed = SwingSafeListeners.getOrDefault(() -> (Boolean) serviceSettings.getCertificatePathRunEntitySettings().getFeatureOcspAllowed().getValue(), false);
		unrecommendedDocumentsWarning = SwingSafeListeners.getOrDefault(() -> preferences.getCommonSettings().isUnrecommendedDocumentsWarning(), false);
		pdfSignProfile = SwingSafeListeners.getOrDefault(() -> preferences.getCommonSettings().getPdfSignProfile(), 0);
		signatureContainer = SwingSafeListeners.getOrDefault(() -> preferences.getCommonSettings().getSignatureContainer(), 0);
		xadesSignatureContainer = SwingSafeListeners.getOrDefault(() -> preferences.getCommonSettings().getXadesSignatureContainer(), 0);
		signedDocumentNameStrategy = SwingSafeListeners.getOrDefault(() -> SIGNED_DOCUMENT_NAME_STRATEGY.values()[preferences.getCommonSettings().getSignedDocumentNameStrategy()],
				SIGNED_DOCUMENT_NAME_STRATEGY.ASK);
		signedDocumentSaveLocation = SwingSafeListeners.getOrDefault(() -> preferences.getCommonSettings().getSignedDocumentSaveToLocation(), "");
		signedDocumentNameTemplate = SwingSafeListeners.getOrDefault(() -> preferences.getCommonSettings().getSignedDocumentNameTemplate(), "");

		connectionType = SwingSafeListeners.getOrDefault(() -> CONNECTION_TYPE.values()[preferences.getCommonSettings().getConnectionType()], CONNECTION_TYPE.DIRECT);
	}

	private void saveProxySettings() {
		// The proxy protocol comes from the proxy preferences, which this form does not edit; only
		// the connection type chosen here is combined with it.
		final ConnectionType protocol = ConnectionType.fromId(preferences.getProxySettings().getConnectionProtocol());

		final QSignServiceSettings settings = SettingsProvider.getServiceSettings();
		// An existing proxy entry is reused so its address, port and credentials stay as the proxy
		// form saved them.
		NetworkConnectionSettings networkSettings = settings.getNetworkRunEntitySettings().getProxy();
		if (networkSettings == null) {
			networkSettings = new NetworkConnectionSettings();
		}
		// DIRECT gives DIRECT. Any other connection type uses the stored protocol, so SOCKS gives
		// SOCKET and every other protocol gives HTTP.
		if (CONNECTION_TYPE.DIRECT.equals(connectionType)) {
			networkSettings.setConnectionType(NetworkConnectionType.DIRECT);
		} else {
			if (ConnectionType.SOCKS.equals(protocol)) {
				networkSettings.setConnectionType(NetworkConnectionType.SOCKET);
			} else {
				networkSettings.setConnectionType(NetworkConnectionType.HTTP);
			}
		}
		// Setting the entry back is required when a new NetworkConnectionSettings was created
		// above, since it is not attached otherwise.
		settings.getNetworkRunEntitySettings().setProxy(networkSettings);

		// A second dispose call, because the service settings were fetched again after the base
		// save.
		SettingsProvider.disposeServiceSettings();

		// Certificate data is refreshed only when a run entity manager already exists.
		if (RunEntityManager.getInstance() != null) {
			RunEntityManager.getInstance().refreshCertificateData();
		}
	}
}
