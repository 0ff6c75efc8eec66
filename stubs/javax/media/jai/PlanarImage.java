/*
 * Stand-in for javax.media.jai.PlanarImage (Java Advanced Imaging, served by no registry).
 * Own code: a RenderedImage that hands every call on to the image it wraps, and copies it into a
 * BufferedImage on request.
 */
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;
import java.util.Vector;

public abstract class PlanarImage implements RenderedImage {

    private final RenderedImage source;

    protected PlanarImage(RenderedImage source) {
        if (source == null) {
            throw new IllegalArgumentException("source image is null");
        }
        this.source = source;
    }

    /** The image as a BufferedImage: the wrapped one itself when it is one, otherwise a copy of its pixels. */
    public BufferedImage getAsBufferedImage() {
        // In this stub, when the wrapped image is already a BufferedImage, that same object comes
        // back, so drawing on the result changes the source; JAI's PlanarImage hands back a new
        // copy of the pixels instead.
        if (source instanceof BufferedImage) {
            return (BufferedImage) source;
        }
        ColorModel cm = source.getColorModel();
        WritableRaster raster = cm.createCompatibleWritableRaster(source.getWidth(), source.getHeight());
        Raster data = source.getData();
        raster.setRect(-data.getMinX(), -data.getMinY(), data);
        Hashtable<String, Object> properties = new Hashtable<>();
        String[] names = source.getPropertyNames();
        if (names != null) {
            for (String name : names) {
                Object value = source.getProperty(name);
                if (value != null) {
                    properties.put(name, value);
                }
            }
        }
        return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), properties);
    }

    @Override
    public Vector<RenderedImage> getSources() {
        Vector<RenderedImage> sources = new Vector<>();
        sources.add(source);
        return sources;
    }

    @Override
    public Object getProperty(String name) {
        return source.getProperty(name);
    }

    @Override
    public String[] getPropertyNames() {
        return source.getPropertyNames();
    }

    @Override
    public ColorModel getColorModel() {
        return source.getColorModel();
    }

    @Override
    public SampleModel getSampleModel() {
        return source.getSampleModel();
    }

    @Override
    public int getWidth() {
        return source.getWidth();
    }

    @Override
    public int getHeight() {
        return source.getHeight();
    }

    @Override
    public int getMinX() {
        return source.getMinX();
    }

    @Override
    public int getMinY() {
        return source.getMinY();
    }

    @Override
    public int getNumXTiles() {
        return source.getNumXTiles();
    }

    @Override
    public int getNumYTiles() {
        return source.getNumYTiles();
    }

    @Override
    public int getMinTileX() {
        return source.getMinTileX();
    }

    @Override
    public int getMinTileY() {
        return source.getMinTileY();
    }

    @Override
    public int getTileWidth() {
        return source.getTileWidth();
    }

    @Override
    public int getTileHeight() {
        return source.getTileHeight();
    }

    @Override
    public int getTileGridXOffset() {
        return source.getTileGridXOffset();
    }

    @Override
    public int getTileGridYOffset() {
        return source.getTileGridYOffset();
    }

    @Override
    public Raster getTile(int tileX, int tileY) {
        return source.getTile(tileX, tileY);
    }

    @Override
    public Raster getData() {
        return source.getData();
    }

    @Override
    public Raster getData(Rectangle rect) {
        return source.getData(rect);
    }

    @Override
    public WritableRaster copyData(WritableRaster raster) {
        return source.copyData(raster);
    }
}
