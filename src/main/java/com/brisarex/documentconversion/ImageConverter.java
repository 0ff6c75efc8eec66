package com.brisarex.documentconversion;

import com.aspose.words.ConvertUtil;
import com.aspose.words.Document;
import com.aspose.words.DocumentBuilder;
import com.aspose.words.PageSetup;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Places each frame of an image file on its own PDF page, with the page sized to the image so
 * there are no margins.
 */
public class ImageConverter extends AsposeConverterBase implements Converter {

    @Override
    public byte[] convert(byte[] source) {
        try {
            return renderImagesToDocument(source);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] renderImagesToDocument(byte[] source) throws Exception {
        // We want to render the image to memory so create the document in memory
        Document doc = new Document();

        // Create a document builder to insert the image
        DocumentBuilder builder = new DocumentBuilder(doc);

        // Load the source image into a BufferedImage object
        ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(source));
        // Throws NoSuchElementException when no reader recognizes the data. convert wraps that in
        // a RuntimeException.
        ImageReader reader = ImageIO.getImageReaders(iis).next();

        reader.setInput(iis, false);

        try {
            // Passing true lets the reader scan the whole input for the count, so every page of a
            // multi-page file is included.
            int imageCount = reader.getNumImages(true);

            // Read all images from the source image file and insert them in the document
            for (int imageIndex = 0; imageIndex < imageCount; imageIndex++) {
                // Start a new page only for subsequent images
                if (imageIndex != 0)
                    builder.insertBreak(5);

                BufferedImage bufferedImage = reader.read(imageIndex);

                // Adjust the page to the size of the image, so there are no border margins on the image
                PageSetup ps = builder.getPageSetup();
                // Page size follows the scaled size, so neither side exceeds the limit in pixels
                // before conversion to points.
                Dimension dimension = scaleToLimit(new Dimension(bufferedImage.getWidth(), bufferedImage.getHeight()));
                ps.setPageWidth(ConvertUtil.pixelToPoint(dimension.width));
                ps.setPageHeight(ConvertUtil.pixelToPoint(dimension.height));

                builder.insertImage(bufferedImage, 1, 0.0, 1, 0.0,
                        ps.getPageWidth(), ps.getPageHeight(), 3);
            }
        } finally {
            // Closes the stream and releases the reader even when reading a frame fails.
            if (iis != null) {
                iis.close();
                reader.dispose();
            }
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        doc.save(os, com.aspose.words.SaveFormat.PDF);
        return os.toByteArray();
    }

    /**
     * Shrinks the image so the longer side is at most 2300 pixels, keeping the aspect ratio.
     * Smaller images pass through unchanged. Example: 4600x1000 gives k=0.5, which yields
     * 2300x500. Fractions are truncated.
     */
    private static Dimension scaleToLimit(Dimension dimension) {
        int limit = 2300;
        int max = Math.max(dimension.width, dimension.height);
        if (max > limit) {
            double k = limit / (double) max;
            dimension = new Dimension((int) (dimension.width * k), (int) (dimension.height * k));
        }
        return dimension;
    }

}
