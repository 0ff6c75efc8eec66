/*
 * Maps signing-service result conditions to localized messages from the
 * strings.application.SignServiceResult bundle, resolved once for the default locale. The keys are
 * upper-case constants such as "ERROR_INVALID_PIN", apart from a set of one-letter lower-case
 * keys. Each getter returns the text of exactly one key. The "getError…" getters and the shorter
 * ones such as invalidPin read different keys, so similar-sounding pairs can return different
 * text.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class SignServiceResultStrings extends BundleStrings {

	/**
	 * getBundle fails with MissingResourceException when this family has no bundle for the default
	 * locale or the base name.
	 */
	public SignServiceResultStrings() {
		super(ResourceBundle.getBundle("strings.application.SignServiceResult", Locale.getDefault()));
	}

	/**
	 * Keys are upper-case with underscores and case-sensitive, so "error_database" would not match
	 * "ERROR_DATABASE".
	 */
	public String getErrorUnableToFindSignaturePolicy() {
		return bundle.getString("ERROR_UNABLE_TO_FIND_SIGNATURE_POLICY");
	}

	public String getErrorDatabase() {
		return bundle.getString("ERROR_DATABASE");
	}

	public String getErrorUnableToFindPrivateKey() {
		return bundle.getString("ERROR_UNABLE_TO_FIND_PRIVATE_KEY");
	}

	public String getErrorInvalidParameters() {
		return bundle.getString("ERROR_INVALID_PARAMETERS");
	}

	public String getErrorSignatureTypeNotSupported() {
		return bundle.getString("ERROR_SIGNATURE_TYPE_NOT_SUPPORTED");
	}

	/**
	 * Reads "ERROR_INVALID_PIN". invalidPin() reads "INVALID_PIN", so the two are separate
	 * entries.
	 */
	public String getErrorInvalidPin() {
		return bundle.getString("ERROR_INVALID_PIN");
	}

	/**
	 * "ERROR_PROCESS_CANCELED" is distinct from the "CANCELED" key read by canceled().
	 */
	public String getErrorProcessCanceled() {
		return bundle.getString("ERROR_PROCESS_CANCELED");
	}

	public String getErrorUnableDownloadTs() {
		return bundle.getString("ERROR_UNABLE_DOWNLOAD_TS");
	}

	/**
	 * Differs from pinLocked(), which reads "PIN_LOCKED".
	 */
	public String getErrorPinLocked() {
		return bundle.getString("ERROR_PIN_LOCKED");
	}

	public String getErrorUnableToFindSlot() {
		return bundle.getString("ERROR_UNABLE_TO_FIND_SLOT");
	}

	public String getErrorUnableToFindSigningCertificate() {
		return bundle.getString("ERROR_UNABLE_TO_FIND_SIGNING_CERTIFICATE");
	}

	public String getErrorInvalidDocumentFormat() {
		return bundle.getString("ERROR_INVALID_DOCUMENT_FORMAT");
	}

	/**
	 * The key "ERROR_DEVICE_DRIVER_ERROR" is separate from "DEVICE_DRIVER_ERROR" read by
	 * deviceDriverError().
	 */
	public String getErrorDeviceDriverError() {
		return bundle.getString("ERROR_DEVICE_DRIVER_ERROR");
	}

	/**
	 * invalidCertificate() reads the separate key "INVALID_CERTIFICATE".
	 */
	public String getErrorInvalidCertificate() {
		return bundle.getString("ERROR_INVALID_CERTIFICATE");
	}

	public String getServiceIsNotInit() {
		return bundle.getString("SERVICE_IS_NOT_INIT");
	}

	public String getErrorUnableToFindXsltOrXsd() {
		return bundle.getString("ERROR_UNABLE_TO_FIND_XSLT_OR_XSD");
	}

	public String getErrorXmlIsNotValidAccordingToSchema() {
		return bundle.getString("ERROR_XML_IS_NOT_VALID_ACCORDING_TO_SCHEMA");
	}

	/**
	 * Reads the literal lower-case key "a"; the other one-letter methods each read the key equal
	 * to their name.
	 */
	public String a() {
		return bundle.getString("a");
	}

	public String b() {
		return bundle.getString("b");
	}

	public String c() {
		return bundle.getString("c");
	}

	public String canceled() {
		return bundle.getString("CANCELED");
	}

	public String d() {
		return bundle.getString("d");
	}

	public String deviceDriverError() {
		return bundle.getString("DEVICE_DRIVER_ERROR");
	}

	public String e() {
		return bundle.getString("e");
	}

	public String f() {
		return bundle.getString("f");
	}

	public String g() {
		return bundle.getString("g");
	}

	public String h() {
		return bundle.getString("h");
	}

	public String i() {
		return bundle.getString("i");
	}

	public String invalidCertificate() {
		return bundle.getString("INVALID_CERTIFICATE");
	}

	public String invalidPin() {
		return bundle.getString("INVALID_PIN");
	}

	public String j() {
		return bundle.getString("j");
	}

	public String k() {
		return bundle.getString("k");
	}

	public String l() {
		return bundle.getString("l");
	}

	public String m() {
		return bundle.getString("m");
	}

	public String n() {
		return bundle.getString("n");
	}

	public String o() {
		return bundle.getString("o");
	}

	public String p() {
		return bundle.getString("p");
	}

	public String pinLocked() {
		return bundle.getString("PIN_LOCKED");
	}

	public String q() {
		return bundle.getString("q");
	}

	/**
	 * Has no "getError…" counterpart; it reads only "WRONG_PASSWORD".
	 */
	public String wrongPassword() {
		return bundle.getString("WRONG_PASSWORD");
	}

}
