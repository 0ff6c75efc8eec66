package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class CommonStrings extends BundleStrings {
	
	public CommonStrings() {
		super(ResourceBundle.getBundle("strings.application.Common", Locale.getDefault()));
	}

	public String getDescriptionText() {
		return bundle.getString("descriptionText");
	}

	public String getCountryRegionText() {
		return bundle.getString("countryRegionText");
	}

	public String getSignStatus() {
		return bundle.getString("signStatus");
	}

	public String getPasswordText() {
		return bundle.getString("passwordText");
	}

	public String getProfileNameText() {
		return bundle.getString("profileNameText");
	}

	public String getDesignationText() {
		return bundle.getString("designationText");
	}

	public String getCountryText() {
		return bundle.getString("countryText");
	}

	public String getCityText() {
		return bundle.getString("cityText");
	}

	public String getSignType() {
		return bundle.getString("signType");
	}

	public String getAddressText() {
		return bundle.getString("addressText");
	}

	public String getOrganizationText() {
		return bundle.getString("organizationText");
	}

	public String getStreetText() {
		return bundle.getString("streetText");
	}

	public String getCertificatesSubMenu() {
		return bundle.getString("certificatesSubMenu");
	}

	public String getTimeStampsText() {
		return bundle.getString("timeStampsText");
	}

	public String getOverviewText() {
		return bundle.getString("overviewText");
	}

	public String getSelectDeviceText() {
		return bundle.getString("selectDeviceText");
	}

	public String getCoincidentFilesText() {
		return bundle.getString("coincidentFilesText");
	}

	public String getRequiredItemText() {
		return bundle.getString("requiredItemText");
	}

	public String getLocalityText() {
		return bundle.getString("localityText");
	}

	public String getNormalFemaleText() {
		return bundle.getString("normalFemaleText");
	}

	public String getLocationText() {
		return bundle.getString("locationText");
	}

	public String getServerText() {
		return bundle.getString("serverText");
	}

	public String getVerifyResultText() {
		return bundle.getString("verifyResultText");
	}

	public String getDocumentsToSign() {
		return bundle.getString("documentsToSign");
	}

	public String getVerifyDateAndTime() {
		return bundle.getString("verifyDateAndTime");
	}

	public String getUseOnlyNowText() {
		return bundle.getString("useOnlyNowText");
	}

	public String getStatusText() {
		return bundle.getString("statusText");
	}

	public String getSignReasonText() {
		return bundle.getString("signReasonText");
	}

	public String getArchiveFemaleText() {
		return bundle.getString("archiveFemaleText");
	}

	public String getNameAndSurnameText() {
		return bundle.getString("nameAndSurnameText");
	}

	public String getPortText() {
		return bundle.getString("portText");
	}

	public String getCountryCodeText() {
		return bundle.getString("countryCodeText");
	}

	public String getDetailsText() {
		return bundle.getString("detailsText");
	}

	public String getIdentificatorText() {
		return bundle.getString("identificatorText");
	}

	public String getSignPlaceText() {
		return bundle.getString("signPlaceText");
	}

	public String getVerifyDateAndTimeWithTS() {
		return bundle.getString("verifyDateAndTimeWithTS");
	}

	public String getNumberText() {
		return bundle.getString("numberText");
	}

	public String getSignDateAndTime() {
		return bundle.getString("signDateAndTime");
	}

	public String getEmailText() {
		return bundle.getString("emailText");
	}

	public String getNameText() {
		return bundle.getString("nameText");
	}

	public String getTimeServerText() {
		return bundle.getString("timeServerText");
	}

	public String getDateOfIssueText() {
		return bundle.getString("dateOfIssueText");
	}

	public String getSignSettingsText() {
		return bundle.getString("signSettingsText");
	}

	public String getFormNameText() {
		return bundle.getString("formNameText");
	}

	public String getToText() {
		return bundle.getString("toText");
	}

	public String getGeneralText() {
		return bundle.getString("generalText");
	}

	public String getPscText() {
		return bundle.getString("pscText");
	}

	public String getSurnameText() {
		return bundle.getString("surnameText");
	}

	public String getTypeText() {
		return bundle.getString("typeText");
	}

	public String getOrganizationUnitText() {
		return bundle.getString("organizationUnitText");
	}

	public String getPresetNameText() {
		return bundle.getString("presetNameText");
	}

	public String getFunctionText() {
		return bundle.getString("functionText");
	}

	public String getNotificationsText() {
		return bundle.getString("notificationsText");
	}

	public String getSizeText() {
		return bundle.getString("sizeText");
	}

}
