/*
 * Converter that passes data starting with the UTF-8 BOM through untouched and otherwise
 * round-trips the bytes through a UTF-8 String, so malformed sequences come back as the
 * replacement character's encoding.
 */
package app.encoding;

import com.brisarex.document.DocumentConverter;
import com.brisarex.document.DocumentValidator;
import java.nio.charset.Charset;

public class Utf8Normalizer extends DocumentConverter {
    private static byte[] UTF8_BOM = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};

    byte[] normalizeUtf8(byte[] data) {
        return new String(data, Charset.forName("UTF-8")).getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public byte[] convert(byte[] data) throws Exception {
        if(DocumentValidator.hasPrefix(data, UTF8_BOM)) {
            // already has UTF8 BOM, leave as is
            return data;
        } else {
            return normalizeUtf8(data);
        }
    }
}
