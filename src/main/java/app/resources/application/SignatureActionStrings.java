/*
 * Gives typed access to the localized texts of the signature action, one method per key of the
 * strings.application.SignatureAction bundle. The constructor picks the bundle for the JVM default
 * locale once, and each getter then reads its single key from the inherited bundle on every call,
 * with no caching of its own.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

/**
 * Holds localized {@link String}s from <em>SignatureAction.properties</em> resource
 * bundle.<br>
 *
 */
public class SignatureActionStrings extends BundleStrings {
	//=============================================================================
    public SignatureActionStrings() {
		// The bundle is resolved only here, so a later change of the default locale does not
		// affect this instance. If no matching bundle exists, getBundle throws
		// MissingResourceException and construction fails.
		super(ResourceBundle.getBundle(
				"strings.application.SignatureAction", Locale.getDefault()));
	} // constructor
	//=============================================================================
	public String getSignedDocumentSavedTo() {
		// getString throws MissingResourceException at call time if the key is absent from the
		// resolved bundle and all of its parents.
		return bundle.getString("signedDocumentSavedTo");
	}
	//=============================================================================
	public String getAddSignature() {
		return bundle.getString("addSignature");
	}
	//=============================================================================
	public String getSign() {
		return bundle.getString("sign");
	}
	//=============================================================================
	public String getSaveDocumentAs() {
		return bundle.getString("saveDocumentAs");
	}
	//=============================================================================
	public String getSaveSignedDocumentAsText() {
		return bundle.getString("saveSignedDocumentAsText");
	}
	//=============================================================================
	public String addSignature() {
		// Reads the same addSignature key as getAddSignature, so both always return the same text,
		// and renaming that key means updating both methods.
		return bundle.getString("addSignature");
	}
}
