// Stand-in for com.sun.jimi.core.Jimi (Jimi, not served by any registry here), written from the project's
// calls; the producer's pixels are gathered into a java.awt.image.BufferedImage and javax.imageio writes it.
package com.sun.jimi.core;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Writes images; the format follows the file name's extension (png when there is none).
 */
public final class Jimi {

    private Jimi() {
    }

    public static void putImage(ImageProducer producer, String filename) throws JimiException {
        BufferedImage image = produce(producer);
        File file = new File(filename);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String format = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "png";
        if (format.equals("jpg") || format.equals("jpeg")) {
            // JPEG has no alpha channel.
            BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            rgb.getGraphics().drawImage(image, 0, 0, java.awt.Color.WHITE, null);
            image = rgb;
        }
        try {
            if (!ImageIO.write(image, format, file)) {
                throw new JimiException("No encoder for format " + format);
            }
        } catch (IOException e) {
            throw new JimiException("Could not write " + filename + ": " + e, e);
        }
    }

    /** Runs the producer and collects its pixels (as default RGB) into an image. */
    private static BufferedImage produce(ImageProducer producer) throws JimiException {
        Collector collector = new Collector();
        producer.startProduction(collector);
        synchronized (collector) {
            while (!collector.done) {
                try {
                    collector.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new JimiException("Interrupted while producing the image");
                }
            }
        }
        producer.removeConsumer(collector);
        if (collector.status != ImageConsumer.STATICIMAGEDONE && collector.status != ImageConsumer.SINGLEFRAMEDONE
                || collector.image == null) {
            throw new JimiException("Image production failed");
        }
        return collector.image;
    }

    private static final class Collector implements ImageConsumer {
        BufferedImage image;
        boolean done;
        int status;

        @Override
        public void setDimensions(int width, int height) {
            if (width > 0 && height > 0) {
                image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            }
        }

        @Override
        public void setProperties(Hashtable<?, ?> props) {
        }

        @Override
        public void setColorModel(ColorModel model) {
        }

        @Override
        public void setHints(int hintflags) {
        }

        @Override
        public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
            for (int row = 0; row < h; row++) {
                for (int col = 0; col < w; col++) {
                    int p = pixels[off + row * scansize + col] & 0xff;
                    image.setRGB(x + col, y + row, model.getRGB(p));
                }
            }
        }

        @Override
        public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
            for (int row = 0; row < h; row++) {
                for (int col = 0; col < w; col++) {
                    image.setRGB(x + col, y + row, model.getRGB(pixels[off + row * scansize + col]));
                }
            }
        }

        @Override
        public synchronized void imageComplete(int status) {
            this.status = status;
            done = true;
            notifyAll();
        }
    }
}
