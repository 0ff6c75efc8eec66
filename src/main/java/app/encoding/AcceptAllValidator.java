/*
 * Validator that reports every input as passing, with both result flags true, without examining
 * the bytes.
 */
package app.encoding;

import com.brisarex.document.DocumentValidator;
import com.brisarex.document.ValidationResult;

public class AcceptAllValidator extends DocumentValidator {
    @Override
    public ValidationResult parse(byte[] data) {
        return new ValidationResult(true, true);
    }
}
