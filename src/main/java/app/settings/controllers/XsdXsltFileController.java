/*
 * Validates that a dropped document is an XSD or XSLT file and asks the user for a URI. It then
 * wraps the document in an XsdItem or XsltItem carrying that URI, for the file table this
 * controller backs. Exporting writes an item's stored bytes back to a chosen file. The constructor
 * installs the XML schema file support as the table's name provider.
 */
package app.settings.controllers;

import app.document2.Document2;
import app.filefilters.XmlSchemaFileSupport;
import app.settings.forms.XsdItem;
import app.settings.forms.XsltItem;
import com.brisarex.components.table.TableMvcControllerForFiles;
import com.brisarex.qsign.app.choosers.UriChooser;
import com.brisarex.qsign.app.settings.interfaces.KeyStoreSettingsInterface;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.brisarex.qsign.qsigncommons.file.QFileNames;
import com.brisarex.qsign.qsigncommons.file.QFiles;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;

import static resources.ApplicationResources.config;

public class XsdXsltFileController extends TableMvcControllerForFiles<KeyStoreSettingsInterface<?>>{
	
	private static final Logger log = LoggerFactory.getLogger(XsdXsltFileController.class);
	
	@Override
	protected KeyStoreSettingsInterface<?> createItem(final Document2 document) {
	
		// The extension is lowercased before the check, so "Schema.XSD" passes as "xsd", while
		// "style.xsl" yields "xsl" and is rejected.
		final String extension = QFileNames.getExtension(document.getTitle()).toLowerCase();
		
		if (!ImmutableSet.of("xsd", "xslt").contains(extension)) {
			throw new QSignUserException(String.format(config.error.unsupportedExtension(), "*." + extension));
		}

		// The URI is requested only after the extension check, so an unsupported file never opens
		// the chooser.
		final Optional<String> uriOptional = UriChooser.chooseUri(null);
		if (uriOptional.isPresent()) {

			switch (extension) {
				case "xsd":
					XsdItem xsd = XsdItem.fromDocument(document);
					xsd.setUri(uriOptional.get());
					return xsd;
				case "xslt":
					XsltItem xslt = XsltItem.fromDocument(document);
					xslt.setUri(uriOptional.get());
					return xslt;
				default:
					throw new QSignUserException(String.format(config.error.unsupportedExtension(), "*." + extension));
			}
		}
		// Reached when the chooser returns no value, so cancelling it aborts creation with a
		// user-facing error instead of adding an item without a URI.
		throw new QSignUserException(config.error.noUriChosen());
	
	}

	@Override
	protected void exportItem(final KeyStoreSettingsInterface<?> settings, final File targetFile) {
		// Writes whatever getCertificateBytes returns for the item, which for these settings items
		// is the held file content, to the target's absolute path.
		QFiles.saveByteData_unchecked(settings.getCertificateBytes(), targetFile.getAbsolutePath());
	}
	
	public XsdXsltFileController() {
		setNameProvider(XmlSchemaFileSupport.getInstance());
	}
	
}
