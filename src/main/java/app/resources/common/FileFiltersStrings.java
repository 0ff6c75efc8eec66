/*
 * Returns localized texts from the strings.common.FileFilters bundle, loaded once for the default
 * locale. Every method reads one key per call, and no two methods share a key. The get-prefixed
 * methods read keys such as documentToSignFilterName_signedDocuments, while the shorter methods
 * after the doubled separator read plain keys like allDocuments. The two sets are separate
 * entries, so an edited text appears only through the method that reads that exact key.
 */
package app.resources.common;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

/**
 * Holds localized {@link String}s from <em>FileFilters.properties</em>
 * resource bundle.<br>
 *
 */
public class FileFiltersStrings extends BundleStrings {
	//=============================================================================
    public FileFiltersStrings() {
		// getBundle throws MissingResourceException if no FileFilters bundle exists for the
		// default locale or its fallbacks, so construction itself fails.
		super(ResourceBundle.getBundle(
				"strings.common.FileFilters", Locale.getDefault()));
	} // constructor
	//=============================================================================
	public String getDocumentToSignUnsignedFilterName() {
		// The three document-to-sign keys share the prefix documentToSignFilterName_ and end in
		// unsignedDocuments, allDocuments or signedDocuments.
		return bundle.getString("documentToSignFilterName_unsignedDocuments");
	}
	//=============================================================================
	public String getSignPoliciesFileFilter() {
		return bundle.getString("signPoliciesFileFilter");
	}
	//=============================================================================
	public String getXmlFormsFileFilter() {
		return bundle.getString("xmlFormsFileFilter");
	}
	//=============================================================================
	public String getPemCertificatesFileFilter() {
		// pemCertificatesFileFilter is separate from pemCertificateFiles, read further down; the
		// plural Certificates appears only in this key.
		return bundle.getString("pemCertificatesFileFilter");
	}
	//=============================================================================
	public String getPrivacyKeyFileFilter() {
		// Reads privacyKeyFileFilter; pemKeyFiles further down is a separate entry.
		return bundle.getString("privacyKeyFileFilter");
	}
	//=============================================================================
	public String getUpvsFormsListFileFilter() {
		// upvsFormsListFileFilter and formsListFileFilter are two keys, each with its own getter.
		return bundle.getString("upvsFormsListFileFilter");
	}
	//=============================================================================
	public String getFormsListFileFilter() {
		return bundle.getString("formsListFileFilter");
	}
	//=============================================================================
	public String getCertificatesFilterName() {
		return bundle.getString("certificatesFilterName");
	}
	//=============================================================================
	public String getCrlFilterName() {
		return bundle.getString("crlFilterName");
	}
	//=============================================================================
	public String getDocumentToSignAllFilterName() {
		// This is not the same entry as allDocuments, which allDocuments() reads further down.
		return bundle.getString("documentToSignFilterName_allDocuments");
	}
	//=============================================================================
	public String getDocumentToSignSignedFilterName() {
		return bundle.getString("documentToSignFilterName_signedDocuments");
	}
	//=============================================================================
	//=============================================================================
	public String allDocuments() {
		// From here on, each method name equals its key.
		return bundle.getString("allDocuments");
	}
	//=============================================================================
	public String certificateFiles() {
		return bundle.getString("certificateFiles");
	}
	//=============================================================================
	public String crlFiles() {
		return bundle.getString("crlFiles");
	}
	//=============================================================================
	public String pemCertificateFiles() {
		return bundle.getString("pemCertificateFiles");
	}
	//=============================================================================
	public String pemKeyFiles() {
		return bundle.getString("pemKeyFiles");
	}
	//=============================================================================
	public String qtfFiles() {
		// qtfFiles and the other short names are read without any FileFilter or FilterName suffix.
		return bundle.getString("qtfFiles");
	}
	//=============================================================================
	public String signableDocuments() {
		return bundle.getString("signableDocuments");
	}
	//=============================================================================
	public String signaturePolicyFiles() {
		return bundle.getString("signaturePolicyFiles");
	}
	//=============================================================================
	public String simpleDocuments() {
		return bundle.getString("simpleDocuments");
	}
	//=============================================================================
	public String xmlSchemaFiles() {
		return bundle.getString("xmlSchemaFiles");
	}
	//=============================================================================
	public String zipFiles() {
		return bundle.getString("zipFiles");
	}
}
