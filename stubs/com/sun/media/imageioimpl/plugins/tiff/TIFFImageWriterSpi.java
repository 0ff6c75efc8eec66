/*
 * Stand-in for com.sun.media.imageioimpl.plugins.tiff.TIFFImageWriterSpi (JAI Image I/O Tools, served by no
 * registry). Own code: the TIFF writer of JAI Image I/O, whose default write parameters are a
 * com.sun.media.imageio.plugins.tiff.TIFFImageWriteParam. It hands on to jai-imageio-core's TIFF writer and is
 * ordered before the other TIFF writers (the JDK's among them), as JAI Image I/O's was the TIFF writer the code
 * found. The JAI codec stand-in (ImageCodec) registers it.
 */
package com.sun.media.imageioimpl.plugins.tiff;

import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.spi.ServiceRegistry;

import com.github.jaiimageio.impl.plugins.tiff.TIFFImageWriter;
import com.sun.media.imageio.plugins.tiff.TIFFImageWriteParam;

public class TIFFImageWriterSpi extends com.github.jaiimageio.impl.plugins.tiff.TIFFImageWriterSpi {

    /** Registers the writer with the default registry once. */
    public static synchronized void register() {
        IIORegistry registry = IIORegistry.getDefaultInstance();
        if (registry.getServiceProviderByClass(TIFFImageWriterSpi.class) == null) {
            registry.registerServiceProvider(new TIFFImageWriterSpi(), ImageWriterSpi.class);
        }
    }

    @Override
    public ImageWriter createWriterInstance(Object extension) {
        return new TIFFImageWriter(this) {
            @Override
            public ImageWriteParam getDefaultWriteParam() {
                return new TIFFImageWriteParam(getLocale());
            }
        };
    }

    @Override
    public void onRegistration(ServiceRegistry registry, Class category) {
        super.onRegistration(registry, category);
        Iterator<ImageWriterSpi> writers = registry.getServiceProviders(ImageWriterSpi.class, false);
        while (writers.hasNext()) {
            ImageWriterSpi other = writers.next();
            if (other != this && Arrays.asList(other.getFormatNames()).contains("tif")) {
                registry.setOrdering(ImageWriterSpi.class, this, other);
            }
        }
    }
}
