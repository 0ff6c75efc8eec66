/*
 * Stand-in for com.sun.media.imageio.plugins.tiff.TIFFDirectory (JAI Image I/O Tools, served by no registry).
 * Own code: the tags of one TIFF image, read from image metadata by jai-imageio-core's TIFFDirectory (which
 * takes its own plugin's metadata and, through the standard format, the JDK's).
 */
package com.sun.media.imageio.plugins.tiff;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

public class TIFFDirectory {

    private final com.github.jaiimageio.plugins.tiff.TIFFDirectory directory;

    private TIFFDirectory(com.github.jaiimageio.plugins.tiff.TIFFDirectory directory) {
        this.directory = directory;
    }

    public static TIFFDirectory createFromMetadata(IIOMetadata metadata) throws IIOInvalidTreeException {
        return new TIFFDirectory(com.github.jaiimageio.plugins.tiff.TIFFDirectory.createFromMetadata(metadata));
    }

    /** The field of the tag number, or null when the image has none. */
    public TIFFField getTIFFField(int tagNumber) {
        com.github.jaiimageio.plugins.tiff.TIFFField field = directory.getTIFFField(tagNumber);
        return field != null ? new TIFFField(field) : null;
    }
}
