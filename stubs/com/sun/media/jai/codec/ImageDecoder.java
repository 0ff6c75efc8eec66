/*
 * Stand-in for com.sun.media.jai.codec.ImageDecoder (JAI codec, served by no registry).
 * Own code: decodes the pages of an image file held in memory through a javax.imageio reader of the format.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * This stub is a concrete class, whereas JAI's ImageDecoder is an interface. Each call here opens
 * a new javax.imageio reader on the held bytes, using the first reader found for the format.
 */
public class ImageDecoder {

    private final String formatName;
    private final byte[] data;

    ImageDecoder(String formatName, byte[] data) {
        this.formatName = formatName;
        this.data = data;
    }

    public int getNumPages() throws IOException {
        ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
        ImageReader reader = openReader(iis);
        try {
            return reader.getNumImages(true);
        } finally {
            reader.dispose();
            iis.close();
        }
    }

    public RenderedImage decodeAsRenderedImage(int page) throws IOException {
        ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
        ImageReader reader = openReader(iis);
        try {
            return reader.read(page);
        } finally {
            reader.dispose();
            iis.close();
        }
    }

    private ImageReader openReader(ImageInputStream iis) throws IOException {
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName(formatName);
        if (!readers.hasNext()) {
            iis.close();
            throw new IIOException("no image reader for format " + formatName);
        }
        ImageReader reader = readers.next();
        reader.setInput(iis, false);
        return reader;
    }
}
