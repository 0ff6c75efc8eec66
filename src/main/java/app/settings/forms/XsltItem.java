package app.settings.forms;

import app.document2.Document2;

import com.brisarex.qsign.database.entity.Xslt;
import com.brisarex.qsign.xml.XsltUtils;
import com.google.common.base.Strings;

import java.util.Locale;

/**
 * Transformacia (XSLT) formulara v zozname formularov, s typom jej vystupu ("HTML" alebo "TXT").
 */
public class XsltItem extends SettingsFileModel<Xslt> {

	private String transformType;

	@Override
	public String getCreatedBy() {
		return transformType;
	}

	/**
	 * Transformacia nacitana zo suboru; do databazy sa este neulozila.
	 */
	public static XsltItem fromDocument(final Document2 document) {
		final XsltItem item = new XsltItem();
		item.setName(document.getTitle());
		item.setContent(document.getBytes());
		item.setLocation(document.getFile() != null ? document.getFile().getAbsolutePath() : document.getTitle());
		// "html" in any case gives "HTML". Anything else, or no output method, gives "TXT".
		// Locale.ROOT keeps lowercasing independent of the default locale.
		item.transformType = "html".equals(Strings.nullToEmpty(XsltUtils.getXsltOutputMethod(document.getBytes())).toLowerCase(Locale.ROOT))
				? "HTML" : "TXT";
		return item;
	}

	/**
	 * Transformacia ulozena v lokalnej databaze.
	 */
	public static XsltItem fromEntity(final Xslt xslt) {
		final XsltItem item = new XsltItem();
		item.setId(xslt.getId());
		item.setName(xslt.getDescription());
		item.setUri(xslt.getUri());
		item.setContent(xslt.getValue());
		item.setLocation(xslt.getUri());
		// The stored type is taken as is, without the "HTML"/"TXT" normalization.
		item.transformType = xslt.getTransformType();
		item.setValue(xslt);
		return item;
	}
}
