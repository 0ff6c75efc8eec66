/*
 * Recognises TIFF data by its two-byte byte order mark alone, little- or big-endian. The same
 * check guards TiffConverter before any conversion starts.
 */
package app.imaging;

import com.brisarex.document.ValidationResult;

import resources.ApplicationResources;

public class TiffFormatDetector extends ImageFormatBase {

    /**
     * Little-endian ("II") TIFF byte order mark.
     */
    private static byte[] littleEndianMagic = {
        (byte)0x49, (byte)0x49,
    };

    /**
     * Big-endian ("MM") TIFF byte order mark.
     */
    private static byte[] bigEndianMagic = {
        (byte)0x4D, (byte)0x4D,
    };

    @Override
    public ValidationResult parse(byte[] bytes) {
        if (! hasTiffHeader(bytes)) {
            return new ValidationResult(false, false, ApplicationResources.settings.documentProcessing.getNotTiffMessage());
        }
        return new ValidationResult(true, true);
    }

    /**
     * True when either mark matches through hasPrefix; no other header field is checked, and
     * neither is whether the image decodes.
     */
    public static boolean hasTiffHeader(byte[] bytes) {
        return hasPrefix(bytes, littleEndianMagic)
                || hasPrefix(bytes, bigEndianMagic);
    }
}
