/*
 * Re-encodes any image that the installed ImageIO readers can decode into PNG bytes, and gives
 * file names a .png extension. Every failure during conversion, an unreadable image included, is
 * logged and rethrown as a DocumentFormatException carrying the configured PNG conversion message.
 */
package app.imaging;

import com.brisarex.document.DocumentConverter;
import com.brisarex.document.DocumentFormatException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import resources.ApplicationResources;

public class PngConverter extends DocumentConverter {

	private static final Logger log = LoggerFactory.getLogger(PngConverter.class);

	@Override
	public byte[] convert(byte[] bytes) throws Exception {
		try (InputStream bis = new ByteArrayInputStream(bytes)) {
			try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
				BufferedImage im1 = ImageIO.read(bis);
				// ImageIO.read returns null, not an exception, when no reader recognises the
				// bytes.
				if( im1 == null ) {
					throw new DocumentFormatException("No registered ImageReader claims to be able to read the stream, see javax ImageIO documentation.");
				}
				ImageIO.write(im1, "png", baos);
				return baos.toByteArray();
			}
		} catch(Exception e) {
			log.error(e.getMessage(), e);
			throw new DocumentFormatException(ApplicationResources.config.pngConversionError.getText(), e);
		}
	}

	@Override
	public String normalize(String fileName) {
		String extension = ".png";
		return replaceExtension(fileName, extension);
	}

	/**
	 * Only the text after the last dot is replaced: "scan.v2.jpg" becomes "scan.v2.png", and
	 * "scan" becomes "scan.png".
	 */
	static String replaceExtension(String fileName, String extension) {
		int delimiterIndex = fileName.lastIndexOf(".");
		if (delimiterIndex != -1) {
			fileName = fileName.substring(0, delimiterIndex) + extension;
		} else {
			fileName += extension;
		}
		return fileName;
	}
}
