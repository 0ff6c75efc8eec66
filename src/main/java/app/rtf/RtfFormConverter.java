/*
 * Converts RTF documents: input that RtfValidator rejects raises DocumentFormatException,
 * otherwise the result of FormFieldUtils.convertBytes is returned.
 */
package app.rtf;

import com.brisarex.document.DocumentFormatException;
import com.brisarex.document.DocumentConverter;

public class RtfFormConverter extends DocumentConverter {


    @Override
    public byte[] convert(byte fileBytes[]) throws Exception {
        if (!RtfValidator.isRtf(fileBytes)) {
            throw new DocumentFormatException("File does not contain RTF header.");
        }
        return FormFieldUtils.convertBytes(fileBytes);
    }

}
