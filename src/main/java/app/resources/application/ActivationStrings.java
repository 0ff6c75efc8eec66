package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class ActivationStrings extends BundleStrings {
	
	public ActivationStrings() {
		super(ResourceBundle.getBundle("strings.application.Activation", Locale.getDefault()));
	}

	public String getActivationErrorMessage() {
		return bundle.getString("activationErrorMessage");
	}

	public String getActivationWizardTitle() {
		return bundle.getString("activationWizard_windowTitle");
	}

	public String getActivationWizardStep1Text1() {
		return bundle.getString("activationWizard_step1_text1");
	}

	public String getEmailActivationRegCode() {
		return bundle.getString("activationWizard_emailActivation_regCode");
	}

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

	public String getActivationSuccessNeedsAdminRightsHeader() {
		return bundle.getString("activationSuccessfullMessage_needsAdminRights_header");
	}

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

	public String getEshopUrl() {
		return bundle.getString("eshopUrl");
	}

	public String getActivationSuccessMessage() {
		return bundle.getString("activationSuccessfullMessage");
	}

	public String getActivationSuccessNeedsAdminRights() {
		return bundle.getString("activationSuccessfullMessage_needsAdminRights");
	}

	public String getWebhelpUrl() {
		return bundle.getString("webhelpUrl");
	}

	public String getEnterLicenseKey() {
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

	public String getEmailActivationTitle() {
		return bundle.getString("activationWizard_emailActivation_title");
	}

	public String getEmailActivationCopy() {
		return bundle.getString("activationWizard_emailActivation_copy");
	}

	public String getActivationSuccessAfterStartup() {
		return bundle.getString("activationSuccessfullMessage_afterStartup");
	}
}
