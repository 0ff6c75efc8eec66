/*
 * Exposes the localized texts of the activation and licensing screens as named getters over a
 * single ResourceBundle. The constructor resolves the bundle family strings.application.Activation
 * for the JVM default locale once. Each getter then looks up one fixed key in the inherited bundle
 * field and returns the text unchanged. No other state is kept, so the getters can be called in
 * any order and as often as needed.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class ActivationStrings extends BundleStrings {
	
	/**
	 * The locale is read only here, so a later Locale.setDefault does not change an instance that
	 * already exists. If neither a locale-specific nor a base bundle of this family can be found,
	 * getBundle throws MissingResourceException and no instance is created.
	 */
	public ActivationStrings() {
		super(ResourceBundle.getBundle("strings.application.Activation", Locale.getDefault()));
	}

	/**
	 * Like every getter in this class, it throws MissingResourceException when the key is absent
	 * from the bundle and its parent chain; it never returns null or a fallback text.
	 */
	public String getActivationErrorMessage() {
		return bundle.getString("activationErrorMessage");
	}

	public String getActivationWizardTitle() {
		return bundle.getString("activationWizard_windowTitle");
	}

	/**
	 * Wizard keys carry the prefix "activationWizard_", which the getter names drop. Renaming a
	 * method is therefore free, but renaming a key needs the same change in every locale's bundle.
	 */
	public String getActivationWizardStep1Text1() {
		return bundle.getString("activationWizard_step1_text1");
	}

	public String getEmailActivationRegCode() {
		return bundle.getString("activationWizard_emailActivation_regCode");
	}

	/**
	 * Reads the same "activate" key as activate() further down, so both return identical text.
	 * Changing the key in one method does not move the other.
	 */
	public String getActivate() {
		return bundle.getString("activate");
	}

	public String getActivationWizardStep1Text2c() {
		return bundle.getString("activationWizard_step1_text2c");
	}

	public String getActivationWizardStep1Text2b() {
		return bundle.getString("activationWizard_step1_text2b");
	}

	public String getActivationWizardStep1ActivateRadio() {
		return bundle.getString("activationWizard_step1_activateRadio");
	}

	public String getActivationWizardStep1Text2a() {
		return bundle.getString("activationWizard_step1_text2a");
	}

	/**
	 * The key is spelled "activationSuccessfull..." and must match the bundle character for
	 * character. Lookups are case- and spelling-sensitive, so correcting it here alone would make
	 * this getter throw.
	 */
	public String getActivationSuccessNeedsAdminRightsHeader() {
		return bundle.getString("activationSuccessfullMessage_needsAdminRights_header");
	}

	/**
	 * The key ends in "descre2", unlike the "descr1" key read by getEmailActivationDescr1; each
	 * getter must keep its own spelling.
	 */
	public String getEmailActivationDescre2() {
		return bundle.getString("activationWizard_emailActivation_descre2");
	}

	public String getEmailActivationDescr1() {
		return bundle.getString("activationWizard_emailActivation_descr1");
	}

	public String getStep1OnlyVerifyRadio() {
		return bundle.getString("activationWizard_step1_onlyVerifyRadio");
	}

	public String getActivationSuccessAfterStartupDetail() {
		return bundle.getString("activationSuccessfullMessage_afterStartup_detail");
	}

	public String getEmailActivationPaste() {
		return bundle.getString("activationWizard_emailActivation_paste");
	}

	public String getActivationErrorDetail() {
		return bundle.getString("activationErrorMessage_detail");
	}

	/**
	 * Returns the raw bundle text. No URL parsing or checking happens here, so a malformed value
	 * reaches the caller as it is.
	 */
	public String eshopUrl() {
		return bundle.getString("eshopUrl");
	}

	public String getActivationSuccessMessage() {
		return bundle.getString("activationSuccessfullMessage");
	}

	public String getActivationSuccessNeedsAdminRights() {
		return bundle.getString("activationSuccessfullMessage_needsAdminRights");
	}

	/**
	 * Reads "webhelpUrl", a different key from the "helpUrl" read by helpUrl(), so the two can
	 * hold different values.
	 */
	public String getWebhelpUrl() {
		return bundle.getString("webhelpUrl");
	}

	public String enterLicenseKey() {
		return bundle.getString("enterLicenseKey");
	}

	public String getEmailActivationCode() {
		return bundle.getString("activationWizard_emailActivation_activationCode");
	}

	public String getActivationSuccessDetail() {
		return bundle.getString("activationSuccessfullMessage_detail");
	}

	public String getLicenseExpirationMessage2() {
		return bundle.getString("licenseExpirationMessage2");
	}

	public String getLicenseExpirationMessage1() {
		return bundle.getString("licenseExpirationMessage1");
	}

	public String emailActivationTitle() {
		return bundle.getString("activationWizard_emailActivation_title");
	}

	public String getEmailActivationCopy() {
		return bundle.getString("activationWizard_emailActivation_copy");
	}

	public String getActivationSuccessAfterStartup() {
		return bundle.getString("activationSuccessfullMessage_afterStartup");
	}

	public String aboutUrl() {
		return bundle.getString("aboutUrl");
	}

	/**
	 * Same key as getActivate(). Keeping both methods means either name yields the same localized
	 * text.
	 */
	public String activate() {
		return bundle.getString("activate");
	}

	public String activateOption() {
		return bundle.getString("activateOption");
	}

	public String activationCodeDescription() {
		return bundle.getString("activationCodeDescription");
	}

	public String activationCodeLabel() {
		return bundle.getString("activationCodeLabel");
	}

	public String activationServerError() {
		return bundle.getString("activationServerError");
	}

	public String activationSucceededDetail() {
		return bundle.getString("activationSucceededDetail");
	}

	public String activationSucceededTitle() {
		return bundle.getString("activationSucceededTitle");
	}

	public String activationSucceededViewerMissingDetail() {
		return bundle.getString("activationSucceededViewerMissingDetail");
	}

	/**
	 * Reads "activationSuccessful", which is separate from the "activationSuccessfullMessage" key
	 * behind getActivationSuccessMessage and from "activationSucceededTitle". Each of these three
	 * getters can return different text.
	 */
	public String activationSuccessful() {
		return bundle.getString("activationSuccessful");
	}

	public String activationSuccessfulDetail() {
		return bundle.getString("activationSuccessfulDetail");
	}

	public String commercialViewerNote() {
		return bundle.getString("commercialViewerNote");
	}

	public String copyLink() {
		return bundle.getString("copyLink");
	}

	public String emailActivationFailedDetail() {
		return bundle.getString("emailActivationFailedDetail");
	}

	public String emailActivationFailedTitle() {
		return bundle.getString("emailActivationFailedTitle");
	}

	public String eshopLabel() {
		return bundle.getString("eshopLabel");
	}

	public String getArchitectureHint() {
		return bundle.getString("architectureHint");
	}

	public String getArchitectureMessage() {
		return bundle.getString("architectureMessage");
	}

	public String getLicenseHint() {
		return bundle.getString("licenseHint");
	}

	public String getLicenseMessage() {
		return bundle.getString("licenseMessage");
	}

	public String helpUrl() {
		return bundle.getString("helpUrl");
	}

	public String licenseExpiresIn() {
		return bundle.getString("licenseExpiresIn");
	}

	public String licenseInfo() {
		return bundle.getString("licenseInfo");
	}

	public String licenseLinkText() {
		return bundle.getString("licenseLinkText");
	}

	/**
	 * Like eshopUrl and aboutUrl, this passes the stored link text through untouched.
	 */
	public String licenseLinkUrl() {
		return bundle.getString("licenseLinkUrl");
	}

	public String pasteLink() {
		return bundle.getString("pasteLink");
	}

	public String registrationCodeDescription() {
		return bundle.getString("registrationCodeDescription");
	}

	public String registrationCodeLabel() {
		return bundle.getString("registrationCodeLabel");
	}

	public String standardViewerNote() {
		return bundle.getString("standardViewerNote");
	}

	public String step1Description() {
		return bundle.getString("step1Description");
	}

	public String step1Title() {
		return bundle.getString("step1Title");
	}

	public String title() {
		return bundle.getString("title");
	}

	public String verifyOnlyOption() {
		return bundle.getString("verifyOnlyOption");
	}

	public String windowTitle() {
		return bundle.getString("windowTitle");
	}
}
