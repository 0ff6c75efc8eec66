/*
 * Returns localized wizard texts from the strings.application.Wizard_v2 bundle, resolved once for
 * the default locale when the object is built. Most keys follow a prefix_step_part pattern, such
 * as gsWizard_step4_resultError_text3, and each getter reads one such key on each call. A group of
 * short-named methods at the end reads unprefixed keys like introTitle; one of them, windowTitle,
 * reads a prefixed key instead. The getters are not ordered by step, so it is quicker to search by
 * key name than by position.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class WizardV2Strings extends BundleStrings {
	//=============================================================================
	public WizardV2Strings() {
		// Wizard_v2 is the base name; locale-specific files add a suffix to it, so a German
		// variant would be found as Wizard_v2_de before falling back to the base file.
		super(ResourceBundle.getBundle(
				"strings.application.Wizard_v2", Locale.getDefault()));
	} // constructor
	//=============================================================================
	public String getProxyWizardConnectUnsuccessfull() {
		// Key spellings are kept exactly as in the properties file, including
		// connectUnsuccessfull. Renaming only one side leads to MissingResourceException when this
		// method is called.
		return bundle.getString("proxyWizard_connectUnsuccessfull");
	}
	//=============================================================================
	public String getCertifWizardAbout() {
		return bundle.getString("certifWizard_about");
	}
	//=============================================================================
	public String getPdfformatText1() {
		// The pdfformat keys are windowTitle, text1 and radio1 to radio3, and each radio option
		// has its own getter.
		return bundle.getString("pdfformat_text1");
	}
	//=============================================================================
	public String getGsWizardStep2InstallText2() {
		// The step 2 texts come in two variants: install_text1 and install_text2 here, and
		// error_text1a to error_text1c further down.
		return bundle.getString("gsWizard_step2_install_text2");
	}
	//=============================================================================
	public String getProxyWizardStep1Text2c() {
		// Step 1 of the proxy wizard has text1, text2 and text2a to text2c, all distinct keys with
		// one getter each.
		return bundle.getString("proxyWizard_step1_text2c");
	}
	//=============================================================================
	public String getGsWizardStep2InstallText1() {
		return bundle.getString("gsWizard_step2_install_text1");
	}
	//=============================================================================
	public String getProxyWizardStep1Text2b() {
		return bundle.getString("proxyWizard_step1_text2b");
	}
	//=============================================================================
	public String getProxyWizardStep1Text2a() {
		return bundle.getString("proxyWizard_step1_text2a");
	}
	//=============================================================================
	public String getProxyWizardConnectSuccessfull() {
		return bundle.getString("proxyWizard_connectSuccessfull");
	}
	//=============================================================================
	public String getGsWizardStep1Text1c() {
		// Step 1 text1 of the gsWizard is split over three keys, text1a, text1b and text1c, each
		// read by its own getter.
		return bundle.getString("gsWizard_step1_text1c");
	}
	//=============================================================================
	public String getGsWizardStep1Text1b() {
		return bundle.getString("gsWizard_step1_text1b");
	}
	//=============================================================================
	public String getGsWizardStep4ResultErrorText3() {
		// Step 4 has two result variants: resultError_text1 to text3, and resultOK_text1 and
		// text2. The keys use uppercase OK while the getter names spell it Ok.
		return bundle.getString("gsWizard_step4_resultError_text3");
	}
	//=============================================================================
	public String getGsWizardStep1Text1a() {
		return bundle.getString("gsWizard_step1_text1a");
	}
	//=============================================================================
	public String getGsWizardStep4ResultErrorText2() {
		return bundle.getString("gsWizard_step4_resultError_text2");
	}
	//=============================================================================
	public String getGsWizardStep4ResultErrorText1() {
		return bundle.getString("gsWizard_step4_resultError_text1");
	}
	//=============================================================================
	public String getGsWizardStep4ResultOkText2() {
		return bundle.getString("gsWizard_step4_resultOK_text2");
	}
	//=============================================================================
	public String getProxyWizardStep1Text2() {
		return bundle.getString("proxyWizard_step1_text2");
	}
	//=============================================================================
	public String getPdfformatWindowTitle() {
		return bundle.getString("pdfformat_windowTitle");
	}
	//=============================================================================
	public String getGsWizardStep4ResultOkText1() {
		return bundle.getString("gsWizard_step4_resultOK_text1");
	}
	//=============================================================================
	public String getProxyWizardStep1Text1() {
		return bundle.getString("proxyWizard_step1_text1");
	}
	//=============================================================================
	public String getGsWizardStep3Text2() {
		return bundle.getString("gsWizard_step3_text2");
	}
	//=============================================================================
	public String getGsWizardStep3Text1() {
		return bundle.getString("gsWizard_step3_text1");
	}
	//=============================================================================
	public String getGsWizardWindowTitle() {
		return bundle.getString("gsWizard_windowTitle");
	}
	//=============================================================================
	public String getCertifWizardWindowTitle() {
		return bundle.getString("certifWizard_windowTitle");
	}
	//=============================================================================
	public String getGsWizardStep2ErrorText1c() {
		return bundle.getString("gsWizard_step2_error_text1c");
	}
	//=============================================================================
	public String getGsWizardStep2ErrorText1b() {
		return bundle.getString("gsWizard_step2_error_text1b");
	}
	//=============================================================================
	public String getGsWizardStep2ErrorText1a() {
		return bundle.getString("gsWizard_step2_error_text1a");
	}
	//=============================================================================
	public String getProxyWizardStep1TestAgainButton() {
		// Button captions for proxy step 1 come from two keys, testAgainButton and buttonText.
		return bundle.getString("proxyWizard_step1_testAgainButton");
	}
	//=============================================================================
	public String getProxyWizardStep1ButtonText() {
		return bundle.getString("proxyWizard_step1_buttonText");
	}
	//=============================================================================
	public String getPdfformatRadio3() {
		return bundle.getString("pdfformat_radio3");
	}
	//=============================================================================
	public String getPdfformatRadio2() {
		return bundle.getString("pdfformat_radio2");
	}
	//=============================================================================
	public String getPdfformatRadio1() {
		return bundle.getString("pdfformat_radio1");
	}
	//=============================================================================
	public String getCertifWizardTitle() {
		return bundle.getString("certifWizard_title");
	}
	//=============================================================================
	public String getProxyWizardWindowTitle() {
		return bundle.getString("proxyWizard_windowTitle");
	}
	//=============================================================================
	public String errorText() {
		// The short-named methods from here on read keys equal to their names, except windowTitle
		// at the end.
		return bundle.getString("errorText");
	}
	//=============================================================================
	public String errorTitle() {
		return bundle.getString("errorTitle");
	}
	//=============================================================================
	public String installText() {
		return bundle.getString("installText");
	}
	//=============================================================================
	public String installTitle() {
		return bundle.getString("installTitle");
	}
	//=============================================================================
	public String introNote() {
		return bundle.getString("introNote");
	}
	//=============================================================================
	public String introText() {
		return bundle.getString("introText");
	}
	//=============================================================================
	public String introTitle() {
		return bundle.getString("introTitle");
	}
	//=============================================================================
	public String licenseAgreement() {
		return bundle.getString("licenseAgreement");
	}
	//=============================================================================
	public String licenseTitle() {
		return bundle.getString("licenseTitle");
	}
	//=============================================================================
	public String tryAgain() {
		// tryAgain is a plain key, separate from proxyWizard_step1_testAgainButton above.
		return bundle.getString("tryAgain");
	}
	//=============================================================================
	public String windowTitle() {
		// Reads gsWizard_windowTitle, the same key as getGsWizardWindowTitle, so both always
		// return the same text.
		return bundle.getString("gsWizard_windowTitle");
	}
}
