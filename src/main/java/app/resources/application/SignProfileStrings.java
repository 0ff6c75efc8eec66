/*
 * Supplies the texts of the sign-profile settings, such as the PDF profile choices, signature
 * format, time-stamp options and the add-on for signed file names. They come from the
 * strings.application.SignProfile bundle, resolved once for the default locale. Each getter
 * returns one key's raw text. getText and getSignedFilenameAddon read the same key and so always
 * agree.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class SignProfileStrings extends BundleStrings {
	public SignProfileStrings() {
		super(ResourceBundle.getBundle("strings.application.SignProfile", Locale.getDefault()));
	}

	public String getPdfProfileAsk() {
		return bundle.getString("pdfProfile_ask");
	}

	public String getPdfProfileXades() {
		return bundle.getString("pdfProfile_xades");
	}

	public String getSignedFilenameAddon() {
		return bundle.getString("signedFilenameAddon");
	}

	public String getPdfProfileCades() {
		return bundle.getString("pdfProfile_cades");
	}

	public String getPdfProfilePades() {
		return bundle.getString("pdfProfile_pades");
	}

	public String getSignFormat() {
		return bundle.getString("signFormat");
	}

	/**
	 * The key is "insertTS" with an upper-case "TS", while the method says "Ts". The key's case
	 * must be kept.
	 */
	public String getInsertTs() {
		return bundle.getString("insertTS");
	}

	/**
	 * The key is spelled "singWillBeCreatedByThisSignPolicy", as is the method name. Both must
	 * match the bundle to avoid MissingResourceException.
	 */
	public String getSingWillBeCreatedByThisSignPolicy() {
		return bundle.getString("singWillBeCreatedByThisSignPolicy");
	}

	public String getUseAsNewProfile() {
		return bundle.getString("useAsNewProfile");
	}

	public String getTimeServer() {
		return bundle.getString("timeServer");
	}

	/**
	 * Reads the literal key "a"; b, d and e follow the same one-letter key pattern.
	 */
	public String a() {
		return bundle.getString("a");
	}

	public String b() {
		return bundle.getString("b");
	}

	public String d() {
		return bundle.getString("d");
	}

	public String e() {
		return bundle.getString("e");
	}

	/**
	 * Duplicate accessor for "signedFilenameAddon", which getSignedFilenameAddon() also reads.
	 */
	public String getText() {
		return bundle.getString("signedFilenameAddon");
	}

}
