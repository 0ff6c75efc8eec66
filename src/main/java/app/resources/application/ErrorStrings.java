package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class ErrorStrings extends BundleStrings {

	public ErrorStrings() {
		super(ResourceBundle.getBundle("strings.application.Error", Locale.getDefault()));
	}

	public String getErrorInvalidCertificateFile() {
		return bundle.getString("errorInvalidCertificateFile");
	}

	public String getErrorWhileCertificatePathCreation() {
		return bundle.getString("errorWhileCertificatePathCreation");
	}

	public String getProxyErrorServer() {
		return bundle.getString("proxy_errorServer");
	}

	public String getErrorInvalidProductKey() {
		return bundle.getString("errorInvalidProductKey");
	}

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

	public String getErrorCertificateNotValid() {
		return bundle.getString("errorCertificateNotValid");
	}

	public String getErrorLicenseCheck() {
		return bundle.getString("errorLicenseCheck");
	}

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

}
