/*
 * Validates RTF input in two steps. Data lacking the {\rtf prefix is rejected at once with both
 * flags false and the not-RTF message. Otherwise FormFieldUtils decides whether the document
 * contains fields, which yields a failing first flag with its own message. A parse exception is
 * logged and reported with both flags false and the exception text appended to the parse-error
 * message.
 */
package app.rtf;

import com.brisarex.document.DocumentValidator;
import com.brisarex.document.ValidationResult;
import java.util.logging.Level;
import java.util.logging.Logger;
import resources.ApplicationResources;

public class RtfValidator extends DocumentValidator {
    private static byte[] RTF_HEADER = {'{', '\\', 'r', 't', 'f'};

    @Override
    public ValidationResult parse(byte[] data) {
        ValidationResult ret;

        if(!isRtf(data)) {
            return new ValidationResult(false, false, ApplicationResources.settings.documentProcessing.notRtfMessage());
        }

        try {
            if (FormFieldUtils.containsFields(data)) {
                ret = new ValidationResult(false, true, ApplicationResources.settings.documentProcessing.containsFieldsMessage());
            } else {
                ret = new ValidationResult(true, true);
            }
        } catch (Exception ex) {
            Logger.getLogger(RtfValidator.class.getName()).log(Level.SEVERE, null, ex);
            ret = new ValidationResult(false, false, ApplicationResources.settings.documentProcessing.parseErrorMessage() + " " + ex.getMessage());
        }
        return ret;
    }

    public static boolean isRtf(byte[] data) {
        return hasPrefix(data, RTF_HEADER);
    }

}
