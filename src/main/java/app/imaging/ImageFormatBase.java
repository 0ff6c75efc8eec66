package app.imaging;

import com.brisarex.document.DocumentValidator;

import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

public abstract class ImageFormatBase extends DocumentValidator {

    /**
     * This decodes the whole image, not only the header. It is false when no installed reader
     * claims the bytes, because ImageIO.read then returns null.
     */
    protected static boolean isDecodableImage(byte[] bytes) {
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes)) != null;
        } catch(Exception e) {
            // any exception will be handled as a image we cannot read, so return false
            return false;
        }
    }

}
