/*
 * Rewrites TIFF data page by page with explicit compression, and returns the input unchanged when
 * no page is reported compressed. An ImageIO reader supplies per-page metadata, JAI decodes the
 * pages, and each page goes through an ImageIO writer with a compression type taken from that
 * metadata. The returned bytes come from a separate JAI TIFF encoder, which writes the first page
 * followed by the later pages set as extra images.
 */
package app.imaging;

import com.brisarex.document.DocumentConverter;
import com.brisarex.document.DocumentFormatException;
import com.brisarex.document.PrerequisiteException;
import com.sun.media.imageio.plugins.tiff.TIFFDirectory;
import com.sun.media.imageio.plugins.tiff.TIFFField;
import com.sun.media.imageio.plugins.tiff.TIFFImageWriteParam;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.media.jai.NullOpImage;
import javax.media.jai.PlanarImage;

/**
 * Re-encodes TIFF images page by page.
 */
public class TiffConverter extends DocumentConverter {

	@Override
	public byte[] convert(byte[] bytes) throws Exception {
		ByteArrayInputStream bais = null;
		ByteArrayOutputStream baos = null;
		ImageOutputStream ios = null;
		ImageWriter writer = null;
		ImageInputStream iis = null;

		// The header is checked before any stream or plugin is touched, so non-TIFF input fails at
		// once with DocumentFormatException.
		if (!TiffFormatDetector.hasTiffHeader(bytes)) {
			throw new DocumentFormatException("File does not contain TIFF header.");
		}

		try {
			bais = new ByteArrayInputStream(bytes);
			ImageEncoder encoder;

			// Create the parameter object for the encoder.
		    TIFFEncodeParam param = new TIFFEncodeParam();

		    baos = new ByteArrayOutputStream();
			// Create an ImageEncoder to write the output to the byte array.
		    encoder = ImageCodec.createImageEncoder("tiff", baos, param);
			
			ImageReader reader = createTiffReader();

			// Attach the tiff reader so it can be used to determine the compression type
			bais = new ByteArrayInputStream(bytes); 
			iis = ImageIO.createImageInputStream(bais); 

			// The second argument turns on seek-forward-only for the reader, which later answers
			// metadata queries by page index.
			reader.setInput(iis, true);
			// Each helper gets a fresh stream over the same bytes because reading consumes a
			// stream. A zero-page file also returns here, so the page list decoded below is not
			// empty.
			if (!hasCompressedPage(new ByteArrayInputStream(bytes), reader)) {
				return bytes;
			}

			writer = createTiffWriter();

			// Create an ImageOutputStream to be used by the writer
			ios = ImageIO.createImageOutputStream(new ByteArrayOutputStream());
			writer.setOutput(ios);

			ArrayList<BufferedImage> images = decodePages(new ByteArrayInputStream(bytes));

			// Write the first page
			BufferedImage firstImage = images.get(0);
			firstImage = writeFirstPage(firstImage, reader, writer);

			// Write the other pages
			ArrayList<BufferedImage> targetImages = writeExtraPages(images, reader, writer);

			// Include the other pages
			param.setExtraImages(targetImages.iterator());

			// Encode the output
			encoder.encode(firstImage);
			// baos now holds page 0 followed by the extra images set on param just before encode.
			return baos.toByteArray();
		} catch (PrerequisiteException ex) {
			Logger.getLogger(TiffConverter.class.getName()).log(Level.SEVERE, null, ex);
			throw ex;
		} catch (IOException | DocumentFormatException ex) {
			throw ex;
		} finally {
			// All relevant streams need to be closed to not leak a memory
			if (bais != null) {
				bais.close();
				bais = null;
			}

			if (iis != null) {
				iis.flush();
				iis.close();
				iis = null;
			}

			if (writer != null) {
				writer.dispose();
				writer = null;
			}

			if (ios != null) {
				ios.close();
				ios = null;
			}
			if (baos != null) {
				baos.close();
				baos = null;
			}
		}
	}

	/**
	 * Decodes every page with the JAI TIFF decoder into BufferedImages, in page order. An
	 * EOFException on a page becomes DocumentFormatException, while other IOExceptions pass
	 * through.
	 */
	private static ArrayList<BufferedImage> decodePages(InputStream inputStream) throws IOException, DocumentFormatException {
		ArrayList<BufferedImage> images = new ArrayList<>();
	    ImageDecoder dec = ImageCodec.createImageDecoder("tiff", inputStream, null);
		int numPages = dec.getNumPages();
		for (int i = 0; i < numPages; i++) {  
		    try {
				RenderedImage op = new NullOpImage(
						dec.decodeAsRenderedImage(i), null, null,
					    2);
				images.add(((PlanarImage) op).getAsBufferedImage());
			} catch (EOFException ex) {
				throw new DocumentFormatException("Cannot decode tiff file. Original image has probably invalid encoding or is corrupted.", ex);
			}
		}
		return images;
	}

	/**
	 * Writes page 0 to the ImageIO writer in its own write sequence, with a compression type from
	 * page 0's metadata, then returns the image it was given for the JAI encoder.
	 */
	private static BufferedImage writeFirstPage(BufferedImage image, ImageReader reader, ImageWriter writer) throws IOException {
		BufferedImage firstImage = image;
		TIFFImageWriteParam writeParam = (TIFFImageWriteParam) writer.getDefaultWriteParam();
		writeParam.setCompressionMode(TIFFImageWriteParam.MODE_EXPLICIT);
		// A compressed page gets a type from its bit depth: 1 bit per sample gives "CCITT T.4" and
		// any other depth "LZW". Otherwise the page's own Compression tag is passed on as a
		// string.
		if (isPageCompressed(0, reader)) { 
			String typeString = getCompressionTypeName(0, reader); 
			writeParam.setCompressionType(typeString); 
		} else { 
			String typeString = getCompressionName(0, reader); 
			writeParam.setCompressionType(typeString); 
		}

		ImageTypeSpecifier imageType = ImageTypeSpecifier
				.createFromRenderedImage(firstImage);

		// Output the first image
		writer.prepareWriteSequence(null);
		IIOMetadata metadata = writer.getDefaultImageMetadata(imageType,
				writeParam);
		IIOImage img = new IIOImage(firstImage, null, metadata);
		writer.writeToSequence(img, writeParam);
		firstImage.flush();
		writer.endWriteSequence();
		return image;
	}

	/**
	 * Repeats the writeFirstPage steps for pages 1 onward, one write sequence per page. Page 0 is
	 * skipped because the caller writes it first. Pages come back in order, so a single-page file
	 * yields an empty list.
	 */
	private static ArrayList<BufferedImage> writeExtraPages(ArrayList<BufferedImage> images, ImageReader reader, ImageWriter writer) throws IOException { 
		BufferedImage image; 
		ArrayList<BufferedImage> targetImages = new ArrayList<BufferedImage>(); 
		for (int i=1; i<images.size(); i++) { 
			TIFFImageWriteParam writeParam = (TIFFImageWriteParam) writer.getDefaultWriteParam();
			writeParam.setCompressionMode(TIFFImageWriteParam.MODE_EXPLICIT); 
			if (isPageCompressed(i, reader)) { 
				String typeString = getCompressionTypeName(i, reader); 
				writeParam.setCompressionType(typeString); 
			} else { 
				String typeString = getCompressionName(i, reader); 
				writeParam.setCompressionType(typeString); 
			} 
			
			image = images.get(i); 
			
			ImageTypeSpecifier imageType = ImageTypeSpecifier.createFromRenderedImage(image); 
			writer.prepareWriteSequence(null); 
			IIOMetadata metadata = writer.getDefaultImageMetadata(imageType, writeParam); 
			IIOImage img = new IIOImage(image, null, metadata); writer.writeToSequence(img, writeParam);
			targetImages.add((BufferedImage) img.getRenderedImage()); 
			image.flush(); 
			writer.endWriteSequence(); 
		} 
		return targetImages; 
	} 

	/**
	 * Opens a JAI decoder only to count the pages, then asks the reader about each page and stops
	 * at the first one reported compressed; zero pages gives false.
	 */
	private static boolean hasCompressedPage(InputStream inputStream, ImageReader reader) throws IOException { 
	    ImageDecoder dec = ImageCodec.createImageDecoder("tiff", inputStream, null); 
	    int numPages = dec.getNumPages(); 
	    for (int i = 0; i < numPages; i++) { 
	    	if (isPageCompressed(i, reader)) { 
	    		return true; 
	    	} 
	    } 
	    return false; 
	}

	/**
	 * Reads the Compression tag from the page's TIFF directory. Missing metadata gives false, and
	 * any exception is logged and also gives false, including the one raised for a page without
	 * that tag.
	 */
	private static boolean isPageCompressed(int pageNum, ImageReader reader) {
		try { 
			IIOMetadata meta = reader.getImageMetadata(pageNum); 
			TIFFDirectory dir = TIFFDirectory.createFromMetadata(meta); 
			if (dir == null) { 
				return false; 
			} 
			// TIFF tag 259: Compression
			TIFFField field = dir.getTIFFField(259); 
			int compressionValue = field.getAsInt(0); 
			if (compressionValue == 4 && compressionValue == 5) { 
				return false; 
			} 
		} catch (Exception ex) { 
			Logger.getLogger(TiffConverter.class
					.getName()).log(Level.SEVERE, null, ex); 
			return false; 
		} 
		return true; 
	}

	/**
	 * Returns the page's Compression tag as a string, or null when the directory is missing or
	 * reading it fails.
	 */
	private static String getCompressionName(int pageNum, ImageReader reader) {
		try { 
			IIOMetadata meta = reader.getImageMetadata(pageNum); 
			TIFFDirectory dir = TIFFDirectory.createFromMetadata(meta); 
			if (dir == null) { 
				return null; 
			} 
			TIFFField field = dir.getTIFFField(259); return field.getAsString(0); 
		} catch (Exception ex) { 
			Logger.getLogger(TiffConverter.class.getName()).log(Level.SEVERE, null, ex); 
			return null; 
		} 
	}

	/**
	 * Nothing is caught here, so a failed metadata read surfaces from convert as an exception.
	 */
	private static String getCompressionTypeName(int pageNum, ImageReader reader) throws IOException { 
		IIOMetadata meta = reader.getImageMetadata(pageNum); 
		TIFFDirectory dir = TIFFDirectory.createFromMetadata(meta); 
		// TIFF tag 258: BitsPerSample; bilevel pages use CCITT T.4, others LZW
		TIFFField field = dir.getTIFFField(258); 
		String type; 
		if (field != null && field.getAsInt(0) == 1) { 
			type = "CCITT T.4"; 
		} else { 
			type = "LZW"; 
		} 
		return type; 
	}

	/**
	 * Takes the first ImageIO writer registered for "tif". If none is installed, next throws
	 * NoSuchElementException, which becomes PrerequisiteException.
	 */
	private static ImageWriter createTiffWriter() throws PrerequisiteException { 
		String format = "tif"; 
		try { 
			Iterator<?> writers = ImageIO.getImageWritersByFormatName(format); 
			return (ImageWriter) writers.next();
		} catch (NoSuchElementException ex) { 
			throw new PrerequisiteException( 
					"Cannot find tiff writer. Prerequisites are not installed or configured properly.", ex); 
		}
	}

	/**
	 * Same lookup for readers; this reader only supplies per-page metadata and decodes no pixels.
	 */
	private static ImageReader createTiffReader() throws PrerequisiteException { 
		String format = "tif"; 
		try { 
			Iterator<?> readers = ImageIO.getImageReadersByFormatName(format); 
			return (ImageReader) readers.next();
		} catch (NoSuchElementException ex) { 
			throw new PrerequisiteException( 
					"Cannot find tiff reader. Prerequisites are not installed or configured properly.", ex);
		}
	}
}
