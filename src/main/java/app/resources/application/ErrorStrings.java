/*
 * Provides the localized error and warning messages for files, certificates, tokens, proxies, time
 * stamps, PDF handling and licensing from the strings.application.Error bundle. The constructor
 * resolves the bundle once for the JVM default locale. Every method returns the text of one fixed
 * key from the inherited bundle field and does no formatting. Older "get…" accessors and
 * shorter-named ones often cover similar messages but read distinct keys, so a caller gets exactly
 * the text of the key its method names.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class ErrorStrings extends BundleStrings {

	/**
	 * getBundle searches from the default locale down to the base bundle. If none exists it throws
	 * MissingResourceException, which fails the constructor.
	 */
	public ErrorStrings() {
		super(ResourceBundle.getBundle("strings.application.Error", Locale.getDefault()));
	}

	/**
	 * Each getter throws MissingResourceException when its key is not in the bundle chain, and
	 * ClassCastException if the stored value is not a String.
	 */
	public String getErrorInvalidCertificateFile() {
		return bundle.getString("errorInvalidCertificateFile");
	}

	public String getErrorWhileCertificatePathCreation() {
		return bundle.getString("errorWhileCertificatePathCreation");
	}

	/**
	 * The proxy messages use keys with the "proxy_" prefix. proxy_errorServer, proxy_errorPort,
	 * proxy_errorUserName and proxy_errorConnectionProtocol each have their own getter.
	 */
	public String getProxyErrorServer() {
		return bundle.getString("proxy_errorServer");
	}

	public String getErrorInvalidProductKey() {
		return bundle.getString("errorInvalidProductKey");
	}

	/**
	 * The key name contains digits and underscores exactly as stored. Any change must be made in
	 * this method and in every locale's bundle together.
	 */
	public String getTokenPkcsNotSupportedOnJava7_64bit() {
		return bundle.getString("token_pkcsNotSupportedOnJava7_64bit");
	}

	public String getXadesErrorWkhtmlNotFound() {
		return bundle.getString("xadesError_wkhtmlNotFound");
	}

	public String getErrorOpeningBlankFile() {
		return bundle.getString("errorOpeningBlankFile");
	}

	public String getErrorNotAnyCertificateFound() {
		return bundle.getString("errorNotAnyCertificateFound");
	}

	public String getErrorIncorrectFile() {
		return bundle.getString("errorIncorrectFile");
	}

	public String getProxyErrorPort() {
		return bundle.getString("proxy_errorPort");
	}

	public String getErrorWhileFileLoading() {
		return bundle.getString("errorWhileFileLoading");
	}

	public String getErrorSignatureVersionNotSupported() {
		return bundle.getString("errorSignatureVersionNotSupported");
	}

	/**
	 * Three certificate-validity keys exist: "errorCertificateNotValid",
	 * "errorCertificateNotValid2" and "certificateNotValid". They are independent entries, so
	 * editing one text leaves the others unchanged.
	 */
	public String getErrorCertificateNotValid() {
		return bundle.getString("errorCertificateNotValid");
	}

	public String getErrorLicenseCheck() {
		return bundle.getString("errorLicenseCheck");
	}

	/**
	 * The key is spelled "…Becouse…" in the bundle, and a lookup with any other spelling would
	 * throw.
	 */
	public String getErrorSettingsNotAllowedBecouseOfSubprocess() {
		return bundle.getString("errorSettingsNotAllowedBecouseOfSubprocess");
	}

	public String getErrorFileAccessDenied() {
		return bundle.getString("errorFileAccessDenied");
	}

	public String getConfirmAccessDeniedConfirmAnotherFile() {
		return bundle.getString("confirmAccessDeniedConfirmAnotherFile");
	}

	public String getErrorCertificateNotSelected() {
		return bundle.getString("errorCertificateNotSelected");
	}

	public String getErrorUriShellOpen() {
		return bundle.getString("errorUriShellOpen");
	}

	public String getErrorXmlFormUriNotSelected() {
		return bundle.getString("errorXmlForm_uriNotSelected");
	}

	/**
	 * The key mixes lower case with the upper-case "CKR_DEVICE_ERROR". Keys are case-sensitive, so
	 * it must be copied verbatim.
	 */
	public String getTokenErrorCkrDeviceError() {
		return bundle.getString("token_error_CKR_DEVICE_ERROR");
	}

	public String getPdfErrorWhileConvertingPdf() {
		return bundle.getString("pdfError_errorWhileConvertingPdf");
	}

	public String getErrorDefaultViewerNotFound() {
		return bundle.getString("errorDefaultViewerNotFound");
	}

	public String getErrorCertificateNotValid2() {
		return bundle.getString("errorCertificateNotValid2");
	}

	public String getErrorUnableToShowDocument() {
		return bundle.getString("errorUnableToShowDocument");
	}

	public String getErrorFileIsNotSelected() {
		return bundle.getString("errorFileIsNotSelected");
	}

	public String getErrorPolicyDoesNotExists() {
		return bundle.getString("errorPolicyDoesNotExists");
	}

	public String getPdfWarningUnsupportedSignInPdfDocumentToShow() {
		return bundle.getString("pdfWarning_unsupportedSignInPdfDocumentToShow");
	}

	public String getErrorWhileAddTimeStamp() {
		return bundle.getString("errorWhileAddTimeStamp");
	}

	public String getProxyErrorUserName() {
		return bundle.getString("proxy_errorUserName");
	}

	public String getTokenDeviceFileNotFoundError() {
		return bundle.getString("token_deviceFileNotFoundError");
	}

	/**
	 * Reads "errorUnexpectedError". getUnexpectedError() and unexpectedError() both read the
	 * different key "unexpectedError".
	 */
	public String getErrorUnexpectedError() {
		return bundle.getString("errorUnexpectedError");
	}

	public String getTokenDeviceNotWin32ApplicationError() {
		return bundle.getString("token_deviceNotWin32ApplicationError");
	}

	public String getPdfErrorUnsupportedSignInPdfDocumentToSign() {
		return bundle.getString("pdfError_unsupportedSignInPdfDocumentToSign");
	}

	public String getPdfErrorWhileGhostScriptExecuting() {
		return bundle.getString("pdfError_errorWhileGhostScriptExecuting");
	}

	public String getTokenTokenNotFoundError() {
		return bundle.getString("token_tokenNotFoundError");
	}

	public String getErrorItemAlreadyExistsInDatabase() {
		return bundle.getString("errorItemAlreadyExistsInDatabase");
	}

	public String getErrorTimeStampDoesNotExists() {
		return bundle.getString("errorTimeStampDoesNotExists");
	}

	public String getErrorUnableToConnectWithActivationServer() {
		return bundle.getString("errorUnableToConnectWithActivationServer");
	}

	public String getPdfErrorFileDoesNotContainHeader() {
		return bundle.getString("pdfError_fileDoesNotContainHeader");
	}

	public String getErrorInvalidXmlFile() {
		return bundle.getString("errorInvalidXmlFile");
	}

	public String getErrorNotSupportedFile() {
		return bundle.getString("errorNotSupportedFile");
	}

	public String getVerifyError() {
		return bundle.getString("verifyError");
	}

	/**
	 * The method name says "Supported" while the key ends in "Suppoted". The key must stay as the
	 * bundle has it.
	 */
	public String getVerifyErrorSignatureTypeNotSupported() {
		return bundle.getString("verifyError_signatureTypeNotSuppoted");
	}

	public String getErrorMultipleSubprocess() {
		return bundle.getString("errorMultipleSubprocess");
	}

	public String getProxyErrorConnectionProtocol() {
		return bundle.getString("proxy_errorConnectionProtocol");
	}

	public String getTokenDeviceDriverReadingError() {
		return bundle.getString("token_deviceDriverReadingError");
	}

	public String getErrorUserProductKey() {
		return bundle.getString("errorUserProductKey");
	}

	public String getErrorFileNotFound() {
		return bundle.getString("errorFileNotFound");
	}

	/**
	 * The key ends in "Eror", matching the method name; both spellings mirror the bundle entry.
	 */
	public String getAttachmentsNotSupportedEror() {
		return bundle.getString("attachmentsNotSupportedEror");
	}

	public String getVerifyErrorSignaturePolicyNotFound() {
		return bundle.getString("verifyError_signaturePolicyNotFound");
	}

	public String getErrorCertificateRevoked() {
		return bundle.getString("errorCertificateRevoked");
	}

	public String getErrorShowDocument() {
		return bundle.getString("errorShowDocument");
	}

	public String getErrorDownloadCommonData() {
		return bundle.getString("errorDownloadCommonData");
	}

	public String getErrorInvalidPdfFile() {
		return bundle.getString("errorInvalidPdfFile");
	}

	/**
	 * Reads "activationServerError" from the Error bundle. ActivationStrings has a method of the
	 * same name reading the same key from its own bundle, so the two texts can differ.
	 */
	public String activationServerError() {
		return bundle.getString("activationServerError");
	}

	public String addressRequired() {
		return bundle.getString("addressRequired");
	}

	public String attachmentsIgnored() {
		return bundle.getString("attachmentsIgnored");
	}

	public String browserOpenFailed() {
		return bundle.getString("browserOpenFailed");
	}

	public String cannotFindToken() {
		return bundle.getString("cannotFindToken");
	}

	public String cannotOpenLink() {
		return bundle.getString("cannotOpenLink");
	}

	public String certificateInvalid() {
		return bundle.getString("certificateInvalid");
	}

	public String certificateNotFound() {
		return bundle.getString("certificateNotFound");
	}

	public String certificateNotValid() {
		return bundle.getString("certificateNotValid");
	}

	public String certificateRevoked() {
		return bundle.getString("certificateRevoked");
	}

	public String connectionTypeRequired() {
		return bundle.getString("connectionTypeRequired");
	}

	public String conversionFailed() {
		return bundle.getString("conversionFailed");
	}

	public String deviceDriverError() {
		return bundle.getString("deviceDriverError");
	}

	public String driverNotFound() {
		return bundle.getString("driverNotFound");
	}

	public String emptyFile() {
		return bundle.getString("emptyFile");
	}

	public String emptyOutput() {
		return bundle.getString("emptyOutput");
	}

	public String fileNotFound() {
		return bundle.getString("fileNotFound");
	}

	/**
	 * A generic fallback message, distinct from both the "unexpectedError" and
	 * "errorUnexpectedError" keys.
	 */
	public String genericError() {
		return bundle.getString("genericError");
	}

	public String getDocumentLoadError() {
		return bundle.getString("documentLoadError");
	}

	public String getInvalidCertificate() {
		return bundle.getString("invalidCertificate");
	}

	public String getLegacySignedWarning() {
		return bundle.getString("legacySignedWarning");
	}

	public String getSignPolicyMissing() {
		return bundle.getString("signPolicyMissing");
	}

	/**
	 * Same key as timeStampServerMissing(), so both methods return identical text.
	 */
	public String getTimeStampServerMissing() {
		return bundle.getString("timeStampServerMissing");
	}

	/**
	 * Same key as unexpectedError(); the two are interchangeable.
	 */
	public String getUnexpectedError() {
		return bundle.getString("unexpectedError");
	}

	public String getUpdateError() {
		return bundle.getString("updateError");
	}

	public String invalidDocumentFile() {
		return bundle.getString("invalidDocumentFile");
	}

	public String invalidProductKey() {
		return bundle.getString("invalidProductKey");
	}

	public String invalidXmlDocument() {
		return bundle.getString("invalidXmlDocument");
	}

	public String legacySignedPdf() {
		return bundle.getString("legacySignedPdf");
	}

	public String locationRequired() {
		return bundle.getString("locationRequired");
	}

	public String missingLibrary() {
		return bundle.getString("missingLibrary");
	}

	/**
	 * Reads the literal key "n".
	 */
	public String n() {
		return bundle.getString("n");
	}

	public String noDocumentSelected() {
		return bundle.getString("noDocumentSelected");
	}

	public String noFilesSelected() {
		return bundle.getString("noFilesSelected");
	}

	public String noUriChosen() {
		return bundle.getString("noUriChosen");
	}

	public String notAFile() {
		return bundle.getString("notAFile");
	}

	public String notPdf() {
		return bundle.getString("notPdf");
	}

	public String openFileFailed() {
		return bundle.getString("openFileFailed");
	}

	public String portRequired() {
		return bundle.getString("portRequired");
	}

	public String productKeyAlreadyUsed() {
		return bundle.getString("productKeyAlreadyUsed");
	}

	/**
	 * Reads the literal key "r".
	 */
	public String r() {
		return bundle.getString("r");
	}

	public String saveFailedRetry() {
		return bundle.getString("saveFailedRetry");
	}

	public String signPolicyNotFound() {
		return bundle.getString("signPolicyNotFound");
	}

	public String signatureTypeNotSupported() {
		return bundle.getString("signatureTypeNotSupported");
	}

	public String singleInstanceRunning() {
		return bundle.getString("singleInstanceRunning");
	}

	public String timeStampFailed() {
		return bundle.getString("timeStampFailed");
	}

	/**
	 * Duplicate accessor for "timeStampServerMissing", also read by getTimeStampServerMissing().
	 */
	public String timeStampServerMissing() {
		return bundle.getString("timeStampServerMissing");
	}

	public String tokenNotFound() {
		return bundle.getString("tokenNotFound");
	}

	public String tokenUnavailable() {
		return bundle.getString("tokenUnavailable");
	}

	/**
	 * Shares the "unexpectedError" key with getUnexpectedError().
	 */
	public String unexpectedError() {
		return bundle.getString("unexpectedError");
	}

	public String unsupportedExtension() {
		return bundle.getString("unsupportedExtension");
	}

	public String unsupportedFileType() {
		return bundle.getString("unsupportedFileType");
	}

	public String urlOpenFailed() {
		return bundle.getString("urlOpenFailed");
	}

	public String userNameRequired() {
		return bundle.getString("userNameRequired");
	}

	public String verificationFailed() {
		return bundle.getString("verificationFailed");
	}

	public String wkhtmltopdfNotFound() {
		return bundle.getString("wkhtmltopdfNotFound");
	}

	/**
	 * StringRegistry's instance method of the same name delegates here through its static error
	 * field.
	 */
	public String getDriverLoadError() {
		return bundle.getString("driverLoadError");
	}

	/**
	 * Returns the stored text as is. No placeholders are filled in, so any formatting with request
	 * details is left to the caller; httpPostErrorFormat works the same way.
	 */
	public String httpGetErrorFormat() {
		return bundle.getString("httpGetErrorFormat");
	}

	public String httpPostErrorFormat() {
		return bundle.getString("httpPostErrorFormat");
	}

}
