package app.dss;

import com.brisarex.model.document.DocumentInfo;

import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.InMemoryDocument;
import eu.europa.esig.dss.model.MimeType;

/**
 * Turns the program's documents into EU DSS documents.
 */
public final class DssDocumentConverter {

	private DssDocumentConverter() {
	}

	public static DSSDocument toDssDocument(DocumentInfo document) {
		return new InMemoryDocument(document.getContent(), document.getName(), toMimeType(document));
	}

	/**
	 * The document's own MIME type wins. Without one, the type is guessed from the file name, and
	 * a document with neither is binary.
	 */
	private static MimeType toMimeType(DocumentInfo document) {
		String mimeType = document.getMimeType();
		if (mimeType != null && !mimeType.trim().isEmpty()) {
			// parameters (e.g. "; charset=utf-8") are not part of the MIME type DSS writes
			int parameters = mimeType.indexOf(';');
			// For example, "text/xml ; charset=utf-8" becomes "text/xml". A blank type never gets
			// here.
			return MimeType.fromMimeTypeString((parameters < 0 ? mimeType : mimeType.substring(0, parameters)).trim());
		}
		return document.getName() != null ? MimeType.fromFileName(document.getName()) : MimeType.BINARY;
	}
}
