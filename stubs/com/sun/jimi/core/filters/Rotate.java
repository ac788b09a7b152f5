// Stand-in for com.sun.jimi.core.filters.Rotate (Jimi, not served by any registry here), written from the
// project's calls; java.awt.geom.AffineTransform and java.awt.image.AffineTransformOp do the rotation.
package com.sun.jimi.core.filters;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;

/**
 * An image filter that rotates the image clockwise by the given angle in degrees around its centre; the
 * result is as large as the rotated image's bounding box, uncovered corners are transparent.
 */
public class Rotate extends ImageFilter {
    private final double degrees;
    private BufferedImage buffer;

    public Rotate(double degrees) {
        this.degrees = degrees;
    }

    @Override
    public void setDimensions(int width, int height) {
        buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    @Override
    public void setColorModel(ColorModel model) {
        consumer.setColorModel(ColorModel.getRGBdefault());
    }

    @Override
    public void setHints(int hints) {
        consumer.setHints(TOPDOWNLEFTRIGHT | COMPLETESCANLINES | SINGLEPASS | (hints & SINGLEFRAME));
    }

    @Override
    public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                buffer.setRGB(x + col, y + row, model.getRGB(pixels[off + row * scansize + col] & 0xff));
            }
        }
    }

    @Override
    public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                buffer.setRGB(x + col, y + row, model.getRGB(pixels[off + row * scansize + col]));
            }
        }
    }

    @Override
    public void imageComplete(int status) {
        if (status == IMAGEERROR || status == IMAGEABORTED || buffer == null) {
            consumer.imageComplete(status);
            return;
        }
        int w = buffer.getWidth();
        int h = buffer.getHeight();
        AffineTransform rotation = AffineTransform.getRotateInstance(Math.toRadians(degrees), w / 2.0, h / 2.0);
        Rectangle2D bounds = rotation.createTransformedShape(new Rectangle2D.Double(0, 0, w, h)).getBounds2D();
        int dw = (int) Math.round(bounds.getWidth());
        int dh = (int) Math.round(bounds.getHeight());
        AffineTransform t = AffineTransform.getTranslateInstance(-bounds.getX(), -bounds.getY());
        t.concatenate(rotation);
        boolean quarterTurn = Math.abs(Math.IEEEremainder(degrees, 90.0)) < 1e-9;
        AffineTransformOp op = new AffineTransformOp(t,
                quarterTurn ? AffineTransformOp.TYPE_NEAREST_NEIGHBOR : AffineTransformOp.TYPE_BILINEAR);
        BufferedImage rotated = new BufferedImage(dw, dh, BufferedImage.TYPE_INT_ARGB);
        op.filter(buffer, rotated);
        buffer = null;

        int[] rgb = rotated.getRGB(0, 0, dw, dh, null, 0, dw);
        consumer.setDimensions(dw, dh);
        consumer.setPixels(0, 0, dw, dh, ColorModel.getRGBdefault(), rgb, 0, dw);
        consumer.imageComplete(status);
    }
}
