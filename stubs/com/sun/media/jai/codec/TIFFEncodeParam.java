/*
 * Stand-in for com.sun.media.jai.codec.TIFFEncodeParam (JAI codec, served by no registry).
 * Own code: the settings of a TIFF encoding; here only the pages written after the first one.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.util.Collections;
import java.util.Iterator;

public class TIFFEncodeParam {

    private Iterator<? extends RenderedImage> extraImages = Collections.emptyIterator();

    /** Pages to write after the image given to the encoder. */
    public void setExtraImages(Iterator<? extends RenderedImage> extraImages) {
        this.extraImages = extraImages != null ? extraImages : Collections.<RenderedImage>emptyIterator();
    }

    Iterator<? extends RenderedImage> getExtraImages() {
        return extraImages;
    }
}
