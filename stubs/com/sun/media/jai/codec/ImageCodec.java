/*
 * Stand-in for com.sun.media.jai.codec.ImageCodec (JAI codec, served by no registry).
 * Own code: makes encoders and decoders for a format name; the work is handed on to javax.imageio, whose
 * TIFF plugins (the JDK's and jai-imageio-core's) read and write the images. Loading it registers the stand-in of
 * JAI Image I/O's TIFF writer, which code using these codecs expects to find for "tif".
 */
package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ImageCodec {

    static {
        com.sun.media.imageioimpl.plugins.tiff.TIFFImageWriterSpi.register();
    }

    private ImageCodec() {
    }

    /**
     * Never null, unlike JAI for an unknown format; encoding or decoding then throws IIOException.
     */
    public static ImageEncoder createImageEncoder(String name, OutputStream dst, TIFFEncodeParam param) {
        return new ImageEncoder(name, dst, param);
    }

    /**
     * A decoder of the whole stream, which it reads at once. Decoding parameters are not supported (pass null).
     */
    public static ImageDecoder createImageDecoder(String name, InputStream src, Object param) throws IOException {
        if (param != null) {
            throw new UnsupportedOperationException("decoding parameters are not supported");
        }
        return new ImageDecoder(name, src.readAllBytes());
    }
}
