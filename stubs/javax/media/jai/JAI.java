// Stand-in for javax.media.jai.JAI (JAI, not served by any registry here), written from the project's calls;
// javax.imageio loads the image and java.awt.image rasters do "transpose" and "crop".
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.media.jai.util.ImagingListener;

/**
 * Runs the named image operations the program uses: "fileload" (a file name), "transpose" (a source and a
 * rotation of 90, 180 or 270 degrees clockwise) and "crop" (a source and Float x, y, width, height).
 */
public final class JAI {
    private static final JAI defaultInstance = new JAI();

    private volatile ImagingListener imagingListener;

    private JAI() {
    }

    public static JAI getDefaultInstance() {
        return defaultInstance;
    }

    public void setImagingListener(ImagingListener listener) {
        this.imagingListener = listener;
    }

    /** An operation with one parameter ("fileload" with the file name). */
    public static PlanarImage create(String opName, Object param) {
        ParameterBlock pb = new ParameterBlock();
        pb.add(param);
        return create(opName, pb, null);
    }

    public static PlanarImage create(String opName, ParameterBlock args) {
        return create(opName, args, null);
    }

    /** hints are not used. */
    public static PlanarImage create(String opName, ParameterBlock args, RenderingHints hints) {
        String op = opName.toLowerCase();
        switch (op) {
            case "fileload": {
                final String fileName = String.valueOf(args.getObjectParameter(0));
                // Loaded on first access, so a read error surfaces there.
                return new PlanarImage(() -> load(fileName));
            }
            case "transpose": {
                final RenderedImage src = (RenderedImage) args.getSource(0);
                final int degrees = ((Number) args.getObjectParameter(0)).intValue();
                return new PlanarImage(() -> rotate(PlanarImage.toBufferedImage(src), degrees));
            }
            case "crop": {
                final RenderedImage src = (RenderedImage) args.getSource(0);
                final int x = Math.round(args.getFloatParameter(0));
                final int y = Math.round(args.getFloatParameter(1));
                final int w = Math.round(args.getFloatParameter(2));
                final int h = Math.round(args.getFloatParameter(3));
                return new PlanarImage(() -> crop(PlanarImage.toBufferedImage(src), x, y, w, h));
            }
            default:
                throw new IllegalArgumentException("Unsupported operation: " + opName);
        }
    }

    private static BufferedImage load(String fileName) {
        IOException error;
        try {
            BufferedImage img = ImageIO.read(new File(fileName));
            if (img != null) {
                return img;
            }
            error = new IOException("No reader for image file " + fileName);
        } catch (IOException e) {
            error = e;
        }
        ImagingListener listener = defaultInstance.imagingListener;
        if (listener != null) {
            listener.errorOccurred("Unable to load " + fileName, error, "fileload", false);
        }
        throw new IllegalStateException("Unable to load " + fileName, error);
    }

    /** Turns the image by a multiple of 90 degrees clockwise, pixel for pixel. */
    private static BufferedImage rotate(BufferedImage src, int degrees) {
        int turns = Math.floorMod(degrees / 90, 4);
        if (turns == 0) {
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int dw = turns == 2 ? w : h;
        int dh = turns == 2 ? h : w;
        ColorModel cm = src.getColorModel();
        WritableRaster dst = cm.createCompatibleWritableRaster(dw, dh);
        Raster in = src.getRaster();
        Object pixel = null;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixel = in.getDataElements(x, y, pixel);
                switch (turns) {
                    case 1:
                        dst.setDataElements(h - 1 - y, x, pixel);
                        break;
                    case 2:
                        dst.setDataElements(w - 1 - x, h - 1 - y, pixel);
                        break;
                    default:
                        dst.setDataElements(y, w - 1 - x, pixel);
                        break;
                }
            }
        }
        return new BufferedImage(cm, dst, cm.isAlphaPremultiplied(), null);
    }

    /** A copy of the rectangle, which must lie within the image. */
    private static BufferedImage crop(BufferedImage src, int x, int y, int w, int h) {
        if (x < 0 || y < 0 || w <= 0 || h <= 0 || x + w > src.getWidth() || y + h > src.getHeight()) {
            throw new IllegalArgumentException("Crop rectangle outside of the image: " + x + "," + y + " " + w + "x" + h);
        }
        ColorModel cm = src.getColorModel();
        WritableRaster dst = cm.createCompatibleWritableRaster(w, h);
        dst.setRect(-x, -y, src.getRaster());
        return new BufferedImage(cm, dst, cm.isAlphaPremultiplied(), null);
    }
}
