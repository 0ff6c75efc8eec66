/*
 * Provides the captions, descriptions and button labels of the settings area, including
 * certificates, time stamps, sign profiles and policies, XML forms, file saving, updates, proxy
 * and license details. The texts come from the strings.application.Settings bundle, resolved once
 * for the default locale. Each getter returns one fixed key's text from the inherited bundle
 * field. Many keys are reachable through two or three differently named getters, and every getter
 * reading the same key returns the same string.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class SettingsStrings extends BundleStrings {

	/**
	 * A missing bundle family makes getBundle throw MissingResourceException, so no instance
	 * exists without its bundle.
	 */
	public SettingsStrings() {
		super(ResourceBundle.getBundle("strings.application.Settings", Locale.getDefault()));
	}

	/**
	 * The method name drops the "Label" suffix of its key "ocspOrCrlLabel".
	 */
	public String ocspOrCrl() {
		return bundle.getString("ocspOrCrlLabel");
	}

	public String getAutoCheckUpdates() {
		return bundle.getString("autoCheckUpdates");
	}

	public String getXmlFormsDefinitionsButton() {
		return bundle.getString("xmlFormsDefinitionsButton");
	}

	public String deviceCertificates() {
		return bundle.getString("deviceCertificates");
	}

	/**
	 * Descriptive texts use an "_about" suffix in their keys, as in "timeStamps_about" and
	 * "signProfiles_about". certsAbout() reads the separate key "certsAbout".
	 */
	public String getCertsListsAbout() {
		return bundle.getString("certsLists_about");
	}

	public String getInvalidTemplatePatternDetails() {
		return bundle.getString("invalidTemplatePattern_details");
	}

	public String getTimeStamps() {
		return bundle.getString("timeStamps");
	}

	public String fileToken() {
		return bundle.getString("fileToken");
	}

	public String proxyConnection() {
		return bundle.getString("proxyConnection");
	}

	public String getWindowsStoreCertificates() {
		return bundle.getString("windowsStoreCertificates");
	}

	public String getFileTokenCertificates() {
		return bundle.getString("fileTokenCertificates");
	}

	public String edition() {
		return bundle.getString("edition");
	}

	public String getLicenseValidTo() {
		return bundle.getString("licenseValidTo");
	}

	public String getPdfProfileAbout() {
		return bundle.getString("pdfProfile_about");
	}

	/**
	 * Same key as useOcsp(), so both return identical text.
	 */
	public String getUseOcsp() {
		return bundle.getString("useOcsp");
	}

	public String useCrl() {
		return bundle.getString("useCrl");
	}

	/**
	 * getActivateSetting, activate and getActivate all read the single key "activate", so one
	 * bundle edit changes all three.
	 */
	public String getActivateSetting() {
		return bundle.getString("activate");
	}

	public String getContainerTypeCades() {
		return bundle.getString("containerTypeCades");
	}

	public String getPluginsStatusActual() {
		return bundle.getString("pluginsStatusActual");
	}

	public String templateHelp() {
		return bundle.getString("templateHelp");
	}

	public String signDevice() {
		return bundle.getString("signDevice");
	}

	public String getLocation() {
		return bundle.getString("location");
	}

	public String getActivateNew() {
		return bundle.getString("activateNew");
	}

	public String saveLog() {
		return bundle.getString("saveLog");
	}

	public String getUnlimitedLicenseValidity() {
		return bundle.getString("unlimitedLicenseValidity");
	}

	public String getSignProfiles() {
		return bundle.getString("signProfiles");
	}

	public String privacyKeyLocation() {
		return bundle.getString("privacyKeyLocation");
	}

	public String directConnection() {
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

	/**
	 * The method adds "Title" but the key is just "internetConnection".
	 */
	public String internetConnectionTitle() {
		return bundle.getString("internetConnection");
	}

	/**
	 * Reads "hideExtendedSettings", a different key from "hideAdvancedSettings" read by
	 * hideAdvancedSettings(); the show variants split the same way.
	 */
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

	/**
	 * The key is spelled "oldiestTimeStampTime" and must stay exactly so to be found in the
	 * bundle.
	 */
	public String getOldiestTimeStampTime() {
		return bundle.getString("oldiestTimeStampTime");
	}

	public String getContainerTypeXades() {
		return bundle.getString("containerTypeXades");
	}

	public String xmlFormsAbout() {
		return bundle.getString("xmlForms_about");
	}

	public String getDirectoryForFiles() {
		return bundle.getString("directoryForFiles");
	}

	public String certificateLocation() {
		return bundle.getString("certificateLocation");
	}

	public String getCrlListButton() {
		return bundle.getString("crlListButton");
	}

	public String activationInfo() {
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

	/**
	 * "signPolicies_title" is separate from "signPolicies" and from "signaturePoliciesTitle"; the
	 * three getters can return different strings.
	 */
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

	/**
	 * The method adds "Title" but reads the bare key "xmlForms". xmlFormsList and xmlFormsImport
	 * read their own keys.
	 */
	public String xmlFormsTitle() {
		return bundle.getString("xmlForms");
	}

	/**
	 * The key uses the "licence" spelling. licenseNumber() reads the different key
	 * "licenseNumber", so the two can differ.
	 */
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

	/**
	 * Same key as version(); both return identical text.
	 */
	public String getVersion() {
		return bundle.getString("version");
	}

	/**
	 * Same key as settingsTitle().
	 */
	public String getSettings() {
		return bundle.getString("settings");
	}

	public String getSignPolicies() {
		return bundle.getString("signPolicies");
	}

	/**
	 * policyOid() reads the same key; organizationName and getOrganizationName are paired the same
	 * way.
	 */
	public String getPolicyOid() {
		return bundle.getString("policyOid");
	}

	public String getOrganizationName() {
		return bundle.getString("organizationName");
	}

	public String aboutTitle() {
		return bundle.getString("aboutTitle");
	}

	/**
	 * One of three accessors for "activate", alongside getActivateSetting and getActivate.
	 */
	public String activate() {
		return bundle.getString("activate");
	}

	public String addonsStatus() {
		return bundle.getString("addonsStatus");
	}

	public String addonsUpdate() {
		return bundle.getString("addonsUpdate");
	}

	public String certificatesList() {
		return bundle.getString("certificatesList");
	}

	public String certsAbout() {
		return bundle.getString("certsAbout");
	}

	public String crlList() {
		return bundle.getString("crlList");
	}

	/**
	 * The fileSave… getters each read a key equal to the method name; none of them touches the
	 * directory settings read by getDirectoryForFiles or getAskDirectory.
	 */
	public String fileSaveLocation() {
		return bundle.getString("fileSaveLocation");
	}

	public String fileSaveOpenSaveAs() {
		return bundle.getString("fileSaveOpenSaveAs");
	}

	public String fileSaveTemplate() {
		return bundle.getString("fileSaveTemplate");
	}

	public String fileSaveTitle() {
		return bundle.getString("fileSaveTitle");
	}

	public String fileSaveToDefault() {
		return bundle.getString("fileSaveToDefault");
	}

	public String getActivate() {
		return bundle.getString("activate");
	}

	public String getLabel() {
		return bundle.getString("label");
	}

	public String hideAdvancedSettings() {
		return bundle.getString("hideAdvancedSettings");
	}

	public String insertSignPlace() {
		return bundle.getString("insertSignPlace");
	}

	public String invalidNameTemplate() {
		return bundle.getString("invalidNameTemplate");
	}

	public String licenseNumber() {
		return bundle.getString("licenseNumber");
	}

	/**
	 * Shares the "licenseValidTo" key with getLicenseValidTo().
	 */
	public String licenseValidTo() {
		return bundle.getString("licenseValidTo");
	}

	public String organizationName() {
		return bundle.getString("organizationName");
	}

	public String policyOid() {
		return bundle.getString("policyOid");
	}

	public String settingsTitle() {
		return bundle.getString("settings");
	}

	public String showAdvancedSettings() {
		return bundle.getString("showAdvancedSettings");
	}

	public String signaturePoliciesAbout() {
		return bundle.getString("signaturePoliciesAbout");
	}

	public String signaturePoliciesTitle() {
		return bundle.getString("signaturePoliciesTitle");
	}

	public String tokenCertificates() {
		return bundle.getString("tokenCertificates");
	}

	/**
	 * "unlimitedValidity" is a separate entry from "unlimitedLicenseValidity" read by
	 * getUnlimitedLicenseValidity().
	 */
	public String unlimitedValidity() {
		return bundle.getString("unlimitedValidity");
	}

	public String updateLicense() {
		return bundle.getString("updateLicense");
	}

	public String useOcsp() {
		return bundle.getString("useOcsp");
	}

	public String verifyingTitle() {
		return bundle.getString("verifyingTitle");
	}

	public String version() {
		return bundle.getString("version");
	}

	public String xmlFormsImport() {
		return bundle.getString("xmlFormsImport");
	}

	public String xmlFormsList() {
		return bundle.getString("xmlFormsList");
	}

}
