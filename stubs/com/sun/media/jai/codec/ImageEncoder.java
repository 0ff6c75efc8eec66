/*
 * Stand-in for com.sun.media.jai.codec.ImageEncoder (JAI codec, served by no registry).
 * Own code: writes an image, and the extra pages its TIFFEncodeParam names, to the output stream through a
 * javax.imageio writer of the format.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * This stub is a concrete class, whereas JAI's ImageEncoder is an interface. Its settings are
 * typed as TIFFEncodeParam rather than JAI's general ImageEncodeParam, and only their extra pages
 * are used.
 */
public class ImageEncoder {

    private final String formatName;
    private final OutputStream output;
    private final TIFFEncodeParam param;

    ImageEncoder(String formatName, OutputStream output, TIFFEncodeParam param) {
        this.formatName = formatName;
        this.output = output;
        this.param = param;
    }

    public void encode(RenderedImage image) throws IOException {
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(formatName);
        if (!writers.hasNext()) {
            throw new IIOException("no image writer for format " + formatName);
        }
        ImageWriter writer = writers.next();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(output)) {
            writer.setOutput(ios);
            Iterator<? extends RenderedImage> extra = param != null ? param.getExtraImages() : null;
            if (extra == null || !extra.hasNext()) {
                writer.write(image);
            } else {
                writer.prepareWriteSequence(null);
                writer.writeToSequence(new IIOImage(image, null, null), null);
                while (extra.hasNext()) {
                    writer.writeToSequence(new IIOImage(extra.next(), null, null), null);
                }
                writer.endWriteSequence();
            }
            ios.flush();
        } finally {
            writer.dispose();
        }
    }
}
