package app.settings.forms;

import app.document2.Document2;

import com.brisarex.qsign.database.entity.Xsd;

/**
 * XML schema (XSD) formulara v zozname formularov.
 */
public class XsdItem extends SettingsFileModel<Xsd> {

	@Override
	public String getCreatedBy() {
		// Schemas have no output type, so this is always "".
		return "";
	}

	/**
	 * Schema nacitana zo suboru; do databazy sa este neulozila.
	 */
	public static XsdItem fromDocument(final Document2 document) {
		final XsdItem item = new XsdItem();
		item.setName(document.getTitle());
		item.setContent(document.getBytes());
		// The absolute path, or the title for a document not read from a file.
		item.setLocation(document.getFile() != null ? document.getFile().getAbsolutePath() : document.getTitle());
		return item;
	}

	/**
	 * Schema ulozena v lokalnej databaze.
	 */
	public static XsdItem fromEntity(final Xsd xsd) {
		final XsdItem item = new XsdItem();
		item.setId(xsd.getId());
		item.setName(xsd.getDescription());
		item.setUri(xsd.getUri());
		item.setContent(xsd.getValue());
		// Stored schemas use their URI as location.
		item.setLocation(xsd.getUri());
		item.setValue(xsd);
		return item;
	}
}
