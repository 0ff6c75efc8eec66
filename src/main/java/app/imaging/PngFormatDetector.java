/*
 * Accepts bytes as PNG only when they start with the leading PNG signature bytes and ImageIO can
 * also decode them. Each failed check returns an invalid result with its own configured message.
 */
package app.imaging;

import com.brisarex.document.ValidationResult;

import resources.ApplicationResources;

public class PngFormatDetector extends ImageFormatBase {

    /**
     * Leading bytes of the PNG file signature.
     */
    private static byte[] pngSignature = {(byte)0x89, 0x50, 0x4e, 0x47};

    @Override
    public ValidationResult parse(byte[] bytes) {
        if (!hasPrefix(bytes, pngSignature)) {
            return new ValidationResult(false, false, ApplicationResources.settings.documentProcessing.getNotPngMessage());
        } else if (! isDecodableImage(bytes)) {
            return new ValidationResult(false, false, ApplicationResources.settings.documentProcessing.getNotDecodableMessage());
        }
        return new ValidationResult(true, true);
    }

}
