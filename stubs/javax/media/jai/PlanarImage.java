// Stand-in for javax.media.jai.PlanarImage (JAI, not served by any registry here), written from the project's
// calls; a java.awt.image.BufferedImage holds the pixels.
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;
import java.util.function.Supplier;

/**
 * A rendered image whose pixels are produced on first access (so a failing load shows up there, e.g. at
 * getWidth) and freed by dispose.
 */
public class PlanarImage implements RenderedImage {
    private Supplier<BufferedImage> source;
    private BufferedImage image;

    PlanarImage(Supplier<BufferedImage> source) {
        this.source = source;
    }

    /** The image itself when it is a PlanarImage, otherwise a PlanarImage with a copy of its pixels. */
    public static PlanarImage wrapRenderedImage(RenderedImage im) {
        if (im instanceof PlanarImage) {
            return (PlanarImage) im;
        }
        final BufferedImage bi = toBufferedImage(im);
        return new PlanarImage(() -> bi);
    }

    static BufferedImage toBufferedImage(RenderedImage im) {
        if (im instanceof BufferedImage) {
            return (BufferedImage) im;
        }
        if (im instanceof PlanarImage) {
            return ((PlanarImage) im).getAsBufferedImage();
        }
        ColorModel cm = im.getColorModel();
        WritableRaster raster = cm.createCompatibleWritableRaster(im.getWidth(), im.getHeight());
        im.copyData(raster.createWritableTranslatedChild(im.getMinX(), im.getMinY()));
        return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
    }

    /** The pixels; loads them on first use. */
    public synchronized BufferedImage getAsBufferedImage() {
        if (image == null) {
            if (source == null) {
                throw new IllegalStateException("image has been disposed");
            }
            image = source.get();
            if (image == null) {
                throw new IllegalStateException("image could not be loaded");
            }
        }
        return image;
    }

    /** Frees the pixels; the image must not be used afterwards. */
    public synchronized void dispose() {
        // Later use of the image throws IllegalStateException in this stub, whereas JAI treats
        // dispose only as a hint that resources may be freed and leaves later use undefined.
        image = null;
        source = null;
    }

    @Override
    public int getWidth() {
        return getAsBufferedImage().getWidth();
    }

    @Override
    public int getHeight() {
        return getAsBufferedImage().getHeight();
    }

    @Override
    public Vector<RenderedImage> getSources() {
        return null;
    }

    @Override
    public Object getProperty(String name) {
        return getAsBufferedImage().getProperty(name);
    }

    @Override
    public String[] getPropertyNames() {
        return getAsBufferedImage().getPropertyNames();
    }

    @Override
    public ColorModel getColorModel() {
        return getAsBufferedImage().getColorModel();
    }

    @Override
    public SampleModel getSampleModel() {
        return getAsBufferedImage().getSampleModel();
    }

    @Override
    public int getMinX() {
        // Fixed at 0 here, as is getMinY, unlike a JAI PlanarImage, whose origin may lie
        // elsewhere.
        return 0;
    }

    @Override
    public int getMinY() {
        return 0;
    }

    @Override
    public int getNumXTiles() {
        // This stub always reports one tile covering the whole image, where a JAI image may be
        // laid out in a grid of several tiles.
        return 1;
    }

    @Override
    public int getNumYTiles() {
        return 1;
    }

    @Override
    public int getMinTileX() {
        return 0;
    }

    @Override
    public int getMinTileY() {
        return 0;
    }

    @Override
    public int getTileWidth() {
        return getWidth();
    }

    @Override
    public int getTileHeight() {
        return getHeight();
    }

    @Override
    public int getTileGridXOffset() {
        return 0;
    }

    @Override
    public int getTileGridYOffset() {
        return 0;
    }

    @Override
    public Raster getTile(int tileX, int tileY) {
        return getAsBufferedImage().getTile(tileX, tileY);
    }

    @Override
    public Raster getData() {
        return getAsBufferedImage().getData();
    }

    @Override
    public Raster getData(Rectangle rect) {
        return getAsBufferedImage().getData(rect);
    }

    @Override
    public WritableRaster copyData(WritableRaster raster) {
        return getAsBufferedImage().copyData(raster);
    }
}
