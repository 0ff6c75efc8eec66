package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

/**
 * Holds localized {@link String}s from <em>WindowsTitles.properties</em>
 * resource bundle.<br>
 */
public class WindowTitlesStrings extends BundleStrings {

    public WindowTitlesStrings() {
		super(ResourceBundle.getBundle(
				"strings.application.WindowsTitles", Locale.getDefault()));
	} // constructor

	public String getCertificatesListWindowTitle() {
		return bundle.getString("certificatesListWindowTitle");
	} // getCertificatesListWindowTitle

	public String getPolicyViewerWindowTitle() {
		return bundle.getString("policyViewerWindowTitle");
	} // getPolicyViewerWindowTitle

	public String getCrlListWindowTitle() {
		return bundle.getString("crlListWindowTitle");
	} // getCrlListWindowTitle

	public String getUriChooserWindowTitle() {
		return bundle.getString("uriChooserWindowTitle");
	} // getUriChooserWindowTitle

	public String getProxySettingsWindowTitle() {
		return bundle.getString("proxySettingsWindowTitle");
	} // getProxySettingsWindowTitle

	public String getCertificateViewerWindowTitle() {
		return bundle.getString("certificateViewerWindowTitle");
	} // getCertificateViewerWindowTitle

	public String getProfileViewerWindowTitle() {
		return bundle.getString("profileViewerWindowTitle");
	} // getProfileViewerWindowTitle

	public String getCertificateSelectionWinStoreWindowTitle(){
		return bundle.getString("certificateSelectionWindowTitle_WinStore");
	} // getCertificateSelectionWinStoreWindowTitle

	public String getSettingsWindowTitle() {
		return bundle.getString("settingsWindowTitle");
	} // getSettingsWindowTitle

	public String getMainWindowTitle() {
		return bundle.getString("mainWindowTitle");
	} // getMainWindowTitle

	public String getTimeStampViewerWindowTitle() {
		return bundle.getString("timeStampViewerWindowTitle");
	} // getTimeStampViewerWindowTitle

	public String getSignatureStatusWindowTitle() {
		return bundle.getString("signatureStatusWindowTitle");
	} // getSignatureStatusWindowTitle

	public String getXmlFormsImportWindowTitle() {
		return bundle.getString("xmlFormsImportWindowTitle");
	} // getXmlFormsImportWindowTitle

	public String getDateChooserWindowTitle() {
		return bundle.getString("dateChooserWindowTitle");
	} // getDateChooserWindowTitle

	public String getSignPolicyChooserWindowTitle() {
		return bundle.getString("signPolicyChooserWindowTitle");
	} // getSignPolicyChooserWindowTitle

	public String getSignPlaceWindowTitle() {
		return bundle.getString("signPlaceWindowTitle");
	} // getSignPlaceWindowTitle
	
	public String getBatchSignResultsWindowTitle(){
		return bundle.getString("batchSignResultsWindowTitle");
	} // getBatchSignResultsWindowTitle

	public String getXmlFormsListWindowTitle() {
		return bundle.getString("xmlFormsListWindowTitle");
	} // getXmlFormsListWindowTitle

	public String getDefaultCertificateSelectionWindowTitle() {
		return bundle.getString("defaultCertificateSelectionWindowTitle");
	} // getDefaultCertificateSelectionWindowTitle

	public String getCertificateSelectionP12WindowTitle() {
		return bundle.getString("certificateSelectionWindowTitle_P12");
	} // getCertificateSelectionP12WindowTitle

	public String getCertificateSelectionP11WindowTitle() {
		return bundle.getString("certificateSelectionWindowTitle_P11");
	} // getCertificateSelectionP11WindowTitle
} // class WindowTitlesStrings
