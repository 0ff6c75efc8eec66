/*
 * Collects localized window and dialog titles from the strings.application.WindowsTitles bundle.
 * The constructor resolves the bundle once for the default locale, and every method returns the
 * value of one fixed key, looked up on each call. Two naming styles sit side by side:
 * get...WindowTitle getters and shorter names such as settingsTitle or crls. No two methods share
 * a key, so the shorter methods are separate entries, not aliases, and editing one entry changes
 * only the method that reads that exact key.
 */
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
		// The base name is WindowsTitles, with an s after Window, so the properties files are
		// looked up under strings/application/WindowsTitles on the classpath, not under the class
		// name.
		super(ResourceBundle.getBundle(
				"strings.application.WindowsTitles", Locale.getDefault()));
	} // constructor

	public String getCertificatesListWindowTitle() {
		// getString throws MissingResourceException at call time if the key is absent from the
		// resolved bundle and all of its parents.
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

	/**
	 * Certificate-selection titles use one suffixed key per kind: _WinStore here, and _P12 and
	 * _P11 further down.
	 */
	public String getCertificateSelectionWinStoreWindowTitle(){
		return bundle.getString("certificateSelectionWindowTitle_WinStore");
	} // getCertificateSelectionWinStoreWindowTitle

	/**
	 * This shorter-named method maps to a key ending in WindowTitle, here settingsWindowTitle;
	 * mainWindowTitle below is the one where the method name and key are equal.
	 */
	public String settingsTitle() {
		return bundle.getString("settingsWindowTitle");
	} // settingsTitle

	public String mainWindowTitle() {
		return bundle.getString("mainWindowTitle");
	} // mainWindowTitle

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

	/**
	 * Reads signPlaceWindowTitle; the method name drops the Window part of the key.
	 */
	public String signPlaceTitle() {
		return bundle.getString("signPlaceWindowTitle");
	} // signPlaceTitle
	
	public String getBatchSignResultsWindowTitle(){
		return bundle.getString("batchSignResultsWindowTitle");
	} // getBatchSignResultsWindowTitle

	public String getXmlFormsListWindowTitle() {
		return bundle.getString("xmlFormsListWindowTitle");
	} // getXmlFormsListWindowTitle

	/**
	 * Reads defaultCertificateSelectionWindowTitle, which is separate from the defaultCertificates
	 * key read further down.
	 */
	public String getDefaultCertificateSelectionWindowTitle() {
		return bundle.getString("defaultCertificateSelectionWindowTitle");
	} // getDefaultCertificateSelectionWindowTitle

	public String getCertificateSelectionP12WindowTitle() {
		return bundle.getString("certificateSelectionWindowTitle_P12");
	} // getCertificateSelectionP12WindowTitle

	public String getCertificateSelectionP11WindowTitle() {
		return bundle.getString("certificateSelectionWindowTitle_P11");
	} // getCertificateSelectionP11WindowTitle

	/**
	 * From here to the end, each method name equals its key exactly; for example certificates
	 * reads certificates.
	 */
	public String certificates() {
		return bundle.getString("certificates");
	}

	public String crls() {
		return bundle.getString("crls");
	}

	public String defaultCertificates() {
		return bundle.getString("defaultCertificates");
	}

	public String importTitle() {
		return bundle.getString("importTitle");
	}

	/**
	 * p11Chooser and p12Chooser are separate keys from certificateSelectionWindowTitle_P11 and
	 * _P12 above, so changing one text leaves the other unchanged.
	 */
	public String p11Chooser() {
		return bundle.getString("p11Chooser");
	}

	public String p12Chooser() {
		return bundle.getString("p12Chooser");
	}

	public String policyTitle() {
		return bundle.getString("policyTitle");
	}

	public String profileTitle() {
		return bundle.getString("profileTitle");
	}

	public String signPolicyTitle() {
		return bundle.getString("signPolicyTitle");
	}

	public String signatureDetailsTitle() {
		return bundle.getString("signatureDetailsTitle");
	}

	public String timeStampTitle() {
		return bundle.getString("timeStampTitle");
	}

	/**
	 * The key is titleConfirm, with the word order reversed compared with most keys here.
	 */
	public String titleConfirm() {
		return bundle.getString("titleConfirm");
	}

	public String uriTitle() {
		return bundle.getString("uriTitle");
	}

	public String xmlFormsTitle() {
		return bundle.getString("xmlFormsTitle");
	}
} // class WindowTitlesStrings
