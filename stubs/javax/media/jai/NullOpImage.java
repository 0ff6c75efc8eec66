/*
 * Stand-in for javax.media.jai.NullOpImage (Java Advanced Imaging, served by no registry).
 * Own code: an operation that passes its source image through unchanged. Image layout and configuration
 * are not supported (pass null); the compute type changes nothing, as the image is not tiled anew.
 */
package javax.media.jai;

import java.awt.image.RenderedImage;
import java.util.Map;

public class NullOpImage extends PlanarImage {

    public NullOpImage(RenderedImage source, Object layout, Map<?, ?> configuration, int computeType) {
        super(source);
        // Throws where JAI's NullOpImage accepts a layout or configuration.
        if (layout != null || (configuration != null && !configuration.isEmpty())) {
            throw new UnsupportedOperationException("image layout and configuration are not supported");
        }
    }
}
