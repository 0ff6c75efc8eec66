/*
 * Serves informational, confirmation and validation messages for connection checks, signing
 * results, updates, item lists, time stamps and sign policies from the strings.application.Info
 * bundle. The constructor binds the bundle for the JVM default locale once. Each getter then
 * returns the raw text of one fixed key from the inherited bundle field. Singular and plural
 * messages, such as one signed document versus several, live under separate keys, so choosing the
 * right one is up to the caller.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class InfoStrings extends BundleStrings {

	/**
	 * getBundle throws MissingResourceException here when no bundle of this family exists for the
	 * default locale or the base name.
	 */
	public InfoStrings() {
		super(ResourceBundle.getBundle("strings.application.Info", Locale.getDefault()));
	}

	/**
	 * The key is spelled "internetConnectionSuccessfull" and must match the bundle exactly, or the
	 * lookup throws MissingResourceException.
	 */
	public String getInternetConnectionSuccessfull() {
		return bundle.getString("internetConnectionSuccessfull");
	}

	public String getBlankNameErrorMessage() {
		return bundle.getString("blankNameErrorMessage");
	}

	public String getInvalidCertificatePath() {
		return bundle.getString("invalidCertificatePath");
	}

	public String getDirectoryForFileSaveNotExists() {
		return bundle.getString("directoryForFileSaveNotExists");
	}

	public String getItemsSuccessfullyAdded() {
		return bundle.getString("itemsSuccessfullyAdded");
	}

	public String getItemNotSelectedErrorMessage() {
		return bundle.getString("itemNotSelectedErrorMessage");
	}

	public String getItemSuccessfullyImported() {
		return bundle.getString("itemSuccessfullyImported");
	}

	/**
	 * This key starts with an upper-case "I" ("InsertPinCodeText"), unlike the other keys. Lookups
	 * are case-sensitive, so "insertPinCodeText" would not be found.
	 */
	public String getInsertPinCodeText() {
		return bundle.getString("InsertPinCodeText");
	}

	public String getSignPolicyNotSelectedErrorMessage() {
		return bundle.getString("signPolicyNotSelectedErrorMessage");
	}

	/**
	 * Detail texts use a "_detail" or "_details" suffix, as here and in
	 * "invalidCertificatePath_details". The header and detail are two lookups.
	 */
	public String getUpdateIsAvailableNotificationDetail() {
		return bundle.getString("updateIsAvailableNotification_detail");
	}

	/**
	 * Reads the single-document message; getDocumentsSuccessfullySigned reads the plural key
	 * "documentsSuccessfullySigned".
	 */
	public String getDocumentSuccessfullySigned() {
		return bundle.getString("documentSuccessfullySigned");
	}

	public String getDocumentsSuccessfullySigned() {
		return bundle.getString("documentsSuccessfullySigned");
	}

	public String getAnyUpdatesNotFound() {
		return bundle.getString("anyUpdatesNotFound");
	}

	public String getBlankAddressErrorMessage() {
		return bundle.getString("blankAddressErrorMessage");
	}

	/**
	 * Three outcomes of signing several documents map to distinct keys here and in
	 * batchSignCompleted, batchSignPartial and batchSignFailed. None of them counts documents; the
	 * caller picks the message.
	 */
	public String getDocumentsSomeNotSigned() {
		return bundle.getString("documentsSomeNotSigned");
	}

	public String getWindowInLockedMode() {
		return bundle.getString("windowInLockedMode");
	}

	public String getTimeServerNotSelectedErrorMessage() {
		return bundle.getString("timeServerNotSelectedErrorMessage");
	}

	public String getItemsAlreadyExists() {
		return bundle.getString("itemsAlreadyExists");
	}

	public String getIncorrectTsUrlFormat() {
		return bundle.getString("incorrectTsUrlFormat");
	}

	public String getConfirmDeleteItem() {
		return bundle.getString("confirmDeleteItem");
	}

	/**
	 * The "…DuplicityErrorMessage" keys (time stamp, item, sign policy, sign profile) are separate
	 * entries, one per kind of duplicate.
	 */
	public String getTimeStampDuplicityErrorMessage() {
		return bundle.getString("timeStampDuplicityErrorMessage");
	}

	public String getInternetConnectionError() {
		return bundle.getString("internetConnectionError");
	}

	public String getItemDuplicityErrorMessage() {
		return bundle.getString("itemDuplicityErrorMessage");
	}

	public String getSignPolicyDuplicityErrorMessage() {
		return bundle.getString("signPolicyDuplicityErrorMessage");
	}

	public String getConfirmAppUpdate() {
		return bundle.getString("confirmAppUpdate");
	}

	public String getInvalidCertificatePathDetails() {
		return bundle.getString("invalidCertificatePath_details");
	}

	public String getUpdateIsAvailableNotification() {
		return bundle.getString("updateIsAvailableNotification");
	}

	/**
	 * The key text matches the method name after dropping "get" and lowering the first letter.
	 */
	public String getPrivacyKeyFileForAuthorizationNotExistsErrorMessage() {
		return bundle.getString("privacyKeyFileForAuthorizationNotExistsErrorMessage");
	}

	public String getIncorrectOidFormat() {
		return bundle.getString("incorrectOidFormat");
	}

	public String getSignProfileDuplicityErrorMessage() {
		return bundle.getString("signProfileDuplicityErrorMessage");
	}

	public String getCertificateWillBeExpiredSoon() {
		return bundle.getString("certificateWillBeExpiredSoon");
	}

	public String getTimeStampSuccessfullyAdded() {
		return bundle.getString("timeStampSuccessfullyAdded");
	}

	public String getConfirmReplaceExistingFile() {
		return bundle.getString("confirmReplaceExistingFile");
	}

	public String getUnrecommendedDocument() {
		return bundle.getString("unrecommendedDocument");
	}

	public String getCertificateFileForAuthorizationNotExistsErrorMessage() {
		return bundle.getString("certificateFileForAuthorizationNotExistsErrorMessage");
	}

	public String getDocumentsNotSignedError() {
		return bundle.getString("documentsNotSignedError");
	}

	public String getConfirmAppRestartAfterProxySettings() {
		return bundle.getString("confirmAppRestartAfterProxySettings");
	}

	public String getPasswordTimeExpired() {
		return bundle.getString("passwordTimeExpired");
	}

	public String actionNotAvailable() {
		return bundle.getString("actionNotAvailable");
	}

	/**
	 * "alreadyExists", "itemsAlreadyExists" and "hostExists" are three independent keys.
	 */
	public String alreadyExists() {
		return bundle.getString("alreadyExists");
	}

	public String batchSignCompleted() {
		return bundle.getString("batchSignCompleted");
	}

	public String batchSignFailed() {
		return bundle.getString("batchSignFailed");
	}

	public String batchSignPartial() {
		return bundle.getString("batchSignPartial");
	}

	/**
	 * Returns the stored text unformatted; any values the message needs are inserted by the
	 * caller.
	 */
	public String confirmFormat() {
		return bundle.getString("confirmFormat");
	}

	public String confirmRemoval() {
		return bundle.getString("confirmRemoval");
	}

	public String confirmUpdate() {
		return bundle.getString("confirmUpdate");
	}

	/**
	 * "connectionFailed" and "connectionSucceeded" are separate from "internetConnectionError" and
	 * "internetConnectionSuccessfull"; editing one pair leaves the other pair unchanged.
	 */
	public String connectionFailed() {
		return bundle.getString("connectionFailed");
	}

	public String connectionSucceeded() {
		return bundle.getString("connectionSucceeded");
	}

	public String extensionNotFound() {
		return bundle.getString("extensionNotFound");
	}

	public String fileNameNotFound() {
		return bundle.getString("fileNameNotFound");
	}

	public String getBatchFilesNotice() {
		return bundle.getString("batchFilesNotice");
	}

	public String hostExists() {
		return bundle.getString("hostExists");
	}

	public String importCompleted() {
		return bundle.getString("importCompleted");
	}

	public String invalidPort() {
		return bundle.getString("invalidPort");
	}

	public String invalidUrl() {
		return bundle.getString("invalidUrl");
	}

	public String invalidVersion() {
		return bundle.getString("invalidVersion");
	}

	public String itemNotAdded() {
		return bundle.getString("itemNotAdded");
	}

	/**
	 * Reads the literal key "k".
	 */
	public String k() {
		return bundle.getString("k");
	}

	public String nameRequired() {
		return bundle.getString("nameRequired");
	}

	public String noItemSelected() {
		return bundle.getString("noItemSelected");
	}

	/**
	 * Distinct from "anyUpdatesNotFound" read by getAnyUpdatesNotFound() and from "upToDate", so
	 * all three can carry different wording.
	 */
	public String noUpdateAvailable() {
		return bundle.getString("noUpdateAvailable");
	}

	public String notFound() {
		return bundle.getString("notFound");
	}

	public String profileNameExists() {
		return bundle.getString("profileNameExists");
	}

	public String saveLocationNotDirectory() {
		return bundle.getString("saveLocationNotDirectory");
	}

	public String timeStampAdded() {
		return bundle.getString("timeStampAdded");
	}

	public String unrecommendedFormatDetails() {
		return bundle.getString("unrecommendedFormatDetails");
	}

	public String upToDate() {
		return bundle.getString("upToDate");
	}

	public String updateAvailableMessage() {
		return bundle.getString("updateAvailableMessage");
	}

	/**
	 * Title and body of the update notice are separate keys, "updateAvailableTitle" and
	 * "updateAvailableMessage".
	 */
	public String updateAvailableTitle() {
		return bundle.getString("updateAvailableTitle");
	}

	public String updateQuestion() {
		return bundle.getString("updateQuestion");
	}

	public String urlRequired() {
		return bundle.getString("urlRequired");
	}

	public String userRequired() {
		return bundle.getString("userRequired");
	}

}
