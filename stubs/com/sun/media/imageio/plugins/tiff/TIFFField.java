/*
 * Stand-in for com.sun.media.imageio.plugins.tiff.TIFFField (JAI Image I/O Tools, served by no registry).
 * Own code: one TIFF tag's values, handed on to jai-imageio-core's TIFFField.
 */
package com.sun.media.imageio.plugins.tiff;

public class TIFFField {

    private final com.github.jaiimageio.plugins.tiff.TIFFField field;

    TIFFField(com.github.jaiimageio.plugins.tiff.TIFFField field) {
        this.field = field;
    }

    public int getAsInt(int index) {
        return field.getAsInt(index);
    }

    /** The value at index of an ASCII field. */
    public String getAsString(int index) {
        return field.getAsString(index);
    }
}
