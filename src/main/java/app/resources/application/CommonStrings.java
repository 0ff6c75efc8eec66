/*
 * Serves shared field labels and captions used across the application, such as address,
 * certificate, signing and verification labels, from the strings.application.Common bundle. The
 * constructor binds the bundle for the JVM default locale once. Each getter reads one fixed key
 * from the inherited bundle field and returns its text. Several getters read the same key under
 * different names, so they always agree.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class CommonStrings extends BundleStrings {
	
	/**
	 * A missing bundle family makes getBundle throw MissingResourceException here, before any
	 * getter can be used.
	 */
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

	/**
	 * The short-named getters such as country, city, street and address look up keys with a "Text"
	 * suffix, so the key is the method name plus "Text".
	 */
	public String country() {
		return bundle.getString("countryText");
	}

	public String city() {
		return bundle.getString("cityText");
	}

	public String getSignType() {
		return bundle.getString("signType");
	}

	/**
	 * Reads "addressText", the same key as getAddress(), so both return identical text.
	 */
	public String address() {
		return bundle.getString("addressText");
	}

	public String getOrganizationText() {
		return bundle.getString("organizationText");
	}

	public String street() {
		return bundle.getString("streetText");
	}

	public String getCertificatesSubMenu() {
		return bundle.getString("certificatesSubMenu");
	}

	public String getTimeStampsText() {
		return bundle.getString("timeStampsText");
	}

	/**
	 * Reads "overviewText" under a "Title" name. overview() reads the same key, and
	 * getDetailsTitle likewise reads "detailsText".
	 */
	public String getOverviewTitle() {
		return bundle.getString("overviewText");
	}

	public String getSelectDeviceText() {
		return bundle.getString("selectDeviceText");
	}

	public String getCoincidentFilesText() {
		return bundle.getString("coincidentFilesText");
	}

	public String requiredItem() {
		return bundle.getString("requiredItemText");
	}

	public String locality() {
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

	public String useOnlyNow() {
		return bundle.getString("useOnlyNowText");
	}

	public String getStatusText() {
		return bundle.getString("statusText");
	}

	public String getSignReason() {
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

	public String countryCode() {
		return bundle.getString("countryCodeText");
	}

	public String getDetailsTitle() {
		return bundle.getString("detailsText");
	}

	public String getIdentificatorText() {
		return bundle.getString("identificatorText");
	}

	public String getSignPlace() {
		return bundle.getString("signPlaceText");
	}

	/**
	 * Separate key from "verifyDateAndTime". The caller chooses which variant applies; nothing
	 * here checks whether a time stamp is present.
	 */
	public String getVerifyDateAndTimeWithTS() {
		return bundle.getString("verifyDateAndTimeWithTS");
	}

	public String number() {
		return bundle.getString("numberText");
	}

	public String getSignDateAndTime() {
		return bundle.getString("signDateAndTime");
	}

	public String getEmailText() {
		return bundle.getString("emailText");
	}

	/**
	 * A plain bundle getter that returns the localized "nameText" label; it carries no object or
	 * person name.
	 */
	public String getName() {
		return bundle.getString("nameText");
	}

	public String timeServer() {
		return bundle.getString("timeServerText");
	}

	public String getDateOfIssue() {
		return bundle.getString("dateOfIssueText");
	}

	public String getSignSettingsTitle() {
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

	/**
	 * Returns the "typeText" label, not a type object.
	 */
	public String getType() {
		return bundle.getString("typeText");
	}

	public String getOrganizationUnitText() {
		return bundle.getString("organizationUnitText");
	}

	public String presetName() {
		return bundle.getString("presetNameText");
	}

	public String getFunctionText() {
		return bundle.getString("functionText");
	}

	public String notifications() {
		return bundle.getString("notificationsText");
	}

	public String sizeTitle() {
		return bundle.getString("sizeText");
	}

	/**
	 * Looks up the literal key "a", so the method name and the key must stay in step if either is
	 * renamed.
	 */
	public String a() {
		return bundle.getString("a");
	}

	public String certificate() {
		return bundle.getString("certificate");
	}

	/**
	 * Duplicate accessor for the "addressText" key already read by address().
	 */
	public String getAddress() {
		return bundle.getString("addressText");
	}

	public String getAttachmentsText() {
		return bundle.getString("attachmentsText");
	}

	public String getIdentifier() {
		return bundle.getString("identifier");
	}

	public String getValidTo() {
		return bundle.getString("validTo");
	}

	public String j() {
		return bundle.getString("j");
	}

	public String menuTitle() {
		return bundle.getString("menuTitle");
	}

	/**
	 * Same key as getOverviewTitle(); either name returns the same text.
	 */
	public String overview() {
		return bundle.getString("overviewText");
	}

	/**
	 * Unlike most labels in this class, the key "postalCode" has no "Text" suffix. getPscText
	 * reads the separate key "pscText".
	 */
	public String postalCode() {
		return bundle.getString("postalCode");
	}

	public String s() {
		return bundle.getString("s");
	}

	public String select() {
		return bundle.getString("select");
	}

	public String serialNumberTitle() {
		return bundle.getString("serialNumberTitle");
	}

	/**
	 * The "title…" getters read keys equal to their method names, for example "titleName".
	 */
	public String titleName() {
		return bundle.getString("titleName");
	}

	public String titleProfile() {
		return bundle.getString("titleProfile");
	}

	public String titleSubject() {
		return bundle.getString("titleSubject");
	}

	public String titleValue() {
		return bundle.getString("titleValue");
	}

	public String unsignedAttachments() {
		return bundle.getString("unsignedAttachments");
	}

	public String verificationResultTitle() {
		return bundle.getString("verificationResultTitle");
	}

}
