/*
 * Looks up a validator for the document's MIME type in one shared factory and lets it parse the
 * content. An unknown type does not fail: it yields a result with both flags true and a message
 * naming the type.
 */
package app.verify.document;

import com.brisarex.document.DocumentHandlerFactory;
import com.brisarex.document.DocumentValidator;
import com.brisarex.document.ValidationResult;
import com.brisarex.model.document.SignedDocument;

public class DocumentValidation {

	private final static DocumentHandlerFactory validators = new DocumentHandlerFactory();

	public static ValidationResult validate(SignedDocument signedDocument) {
		DocumentValidator validator = validators.validatorFor(signedDocument.getMimeType());
		if (validator == null)
			return new ValidationResult(true, true,
					"No validator found for document: " + signedDocument.getMimeType());

		return validator.parse(signedDocument.getContent());
	}
}
