/*
 * Stand-in for com.sun.media.imageio.plugins.tiff.TIFFImageWriteParam (JAI Image I/O Tools, served by no
 * registry). Own code: the write settings of jai-imageio-core's TIFF writer under the old name.
 */
package com.sun.media.imageio.plugins.tiff;

import java.util.Locale;

public class TIFFImageWriteParam extends com.github.jaiimageio.plugins.tiff.TIFFImageWriteParam {

    public TIFFImageWriteParam(Locale locale) {
        super(locale);
    }
}
