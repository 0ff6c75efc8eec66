package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class SettingsStrings extends BundleStrings {

	public SettingsStrings() {
		super(ResourceBundle.getBundle("strings.application.Settings", Locale.getDefault()));
	}

	public String getOcspOrCrlLabel() {
		return bundle.getString("ocspOrCrlLabel");
	}

	public String getAutoCheckUpdates() {
		return bundle.getString("autoCheckUpdates");
	}

	public String getXmlFormsDefinitionsButton() {
		return bundle.getString("xmlFormsDefinitionsButton");
	}

	public String getDeviceCertificates() {
		return bundle.getString("deviceCertificates");
	}

	public String getCertsListsAbout() {
		return bundle.getString("certsLists_about");
	}

	public String getInvalidTemplatePatternDetails() {
		return bundle.getString("invalidTemplatePattern_details");
	}

	public String getTimeStamps() {
		return bundle.getString("timeStamps");
	}

	public String getFileToken() {
		return bundle.getString("fileToken");
	}

	public String getProxyConnection() {
		return bundle.getString("proxyConnection");
	}

	public String getWindowsStoreCertificates() {
		return bundle.getString("windowsStoreCertificates");
	}

	public String getFileTokenCertificates() {
		return bundle.getString("fileTokenCertificates");
	}

	public String getEdition() {
		return bundle.getString("edition");
	}

	public String getLicenseValidTo() {
		return bundle.getString("licenseValidTo");
	}

	public String getPdfProfileAbout() {
		return bundle.getString("pdfProfile_about");
	}

	public String getUseOcsp() {
		return bundle.getString("useOcsp");
	}

	public String getUseCrl() {
		return bundle.getString("useCrl");
	}

	public String getActivateSetting() {
		return bundle.getString("activate");
	}

	public String getContainerTypeCades() {
		return bundle.getString("containerTypeCades");
	}

	public String getPluginsStatusActual() {
		return bundle.getString("pluginsStatusActual");
	}

	public String getTemplateHelp() {
		return bundle.getString("templateHelp");
	}

	public String getSignDevice() {
		return bundle.getString("signDevice");
	}

	public String getLocation() {
		return bundle.getString("location");
	}

	public String getActivateNew() {
		return bundle.getString("activateNew");
	}

	public String getSaveLog() {
		return bundle.getString("saveLog");
	}

	public String getUnlimitedLicenseValidity() {
		return bundle.getString("unlimitedLicenseValidity");
	}

	public String getSignProfiles() {
		return bundle.getString("signProfiles");
	}

	public String getPrivacyKeyLocation() {
		return bundle.getString("privacyKeyLocation");
	}

	public String getDirectConnection() {
		return bundle.getString("directConnection");
	}

	public String getTimeStampsAbout() {
		return bundle.getString("timeStamps_about");
	}

	public String getAboutApp() {
		return bundle.getString("aboutApp");
	}

	public String getSignProfilesAbout() {
		return bundle.getString("signProfiles_about");
	}

	public String getInternetConnection() {
		return bundle.getString("internetConnection");
	}

	public String getHideExtendedSettings() {
		return bundle.getString("hideExtendedSettings");
	}

	public String getCertsListButton() {
		return bundle.getString("certsListButton");
	}

	public String getComputeDirectory() {
		return bundle.getString("computeDirectory");
	}

	public String getAskDirectory() {
		return bundle.getString("askDirectory");
	}

	public String getOldiestTimeStampTime() {
		return bundle.getString("oldiestTimeStampTime");
	}

	public String getContainerTypeXades() {
		return bundle.getString("containerTypeXades");
	}

	public String getXmlFormsAbout() {
		return bundle.getString("xmlForms_about");
	}

	public String getDirectoryForFiles() {
		return bundle.getString("directoryForFiles");
	}

	public String getCertificateLocation() {
		return bundle.getString("certificateLocation");
	}

	public String getCrlListButton() {
		return bundle.getString("crlListButton");
	}

	public String getActivationInfo() {
		return bundle.getString("activationInfo");
	}

	public String getAutoUpdates() {
		return bundle.getString("autoUpdates");
	}

	public String getCheckUpdatesNow() {
		return bundle.getString("checkUpdatesNow");
	}

	public String getShowExtendedSettings() {
		return bundle.getString("showExtendedSettings");
	}

	public String getSignPoliciesTitle() {
		return bundle.getString("signPolicies_title");
	}

	public String getPluginsActualization() {
		return bundle.getString("pluginsActualization");
	}

	public String getImportButton() {
		return bundle.getString("importButton");
	}

	public String getInsertSignPlaceInformation() {
		return bundle.getString("insertSignPlaceInformation");
	}

	public String getNeedsLogin() {
		return bundle.getString("needsLogin");
	}

	public String getVerifyingPanelTitle() {
		return bundle.getString("verifyingPanel_title");
	}

	public String getXmlForms() {
		return bundle.getString("xmlForms");
	}

	public String getLicenceNumber() {
		return bundle.getString("licenceNumber");
	}

	public String getVerifiedToTime() {
		return bundle.getString("verifiedToTime");
	}

	public String getPdfProfile() {
		return bundle.getString("pdfProfile");
	}

	public String getNameTemplate() {
		return bundle.getString("nameTemplate");
	}

	public String getVersion() {
		return bundle.getString("version");
	}

	public String getSettings() {
		return bundle.getString("settings");
	}

	public String getSignPolicies() {
		return bundle.getString("signPolicies");
	}

	public String getPolicyOid() {
		return bundle.getString("policyOid");
	}

	public String getOrganizationName() {
		return bundle.getString("organizationName");
	}

}
