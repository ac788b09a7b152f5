// Stand-in for com.sun.media.jai.codec.ImageCodec (JAI, not served by any registry here), written from the
// project's calls; javax.imageio readers for the format do the decoding.
package com.sun.media.jai.codec;

import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Finds a decoder for a named image format ("tiff", "png", ...).
 */
public abstract class ImageCodec {

    private ImageCodec() {
    }

    /**
     * A decoder for the stream's file in the given format; null when no reader knows the format.
     * param is not used (decoding defaults).
     */
    public static ImageDecoder createImageDecoder(String name, FileSeekableStream src, Object param) {
        if (!ImageIO.getImageReadersByFormatName(name).hasNext()) {
            return null;
        }
        return () -> {
            try (ImageInputStream iis = ImageIO.createImageInputStream(src.getFile())) {
                Iterator<ImageReader> it = ImageIO.getImageReadersByFormatName(name);
                ImageReader reader = it.next();
                try {
                    reader.setInput(iis, false, true);
                    return reader.getNumImages(true);
                } finally {
                    reader.dispose();
                }
            }
        };
    }
}
