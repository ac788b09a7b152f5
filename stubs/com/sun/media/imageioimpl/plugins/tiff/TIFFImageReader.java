// Stand-in for com.sun.media.imageioimpl.plugins.tiff.TIFFImageReader (JAI Image I/O, not served by any
// registry here), written from the project's calls; the JDK's TIFF reader does the reading.
package com.sun.media.imageioimpl.plugins.tiff;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;

/**
 * A TIFF ImageReader that hands every call on to the JDK's own TIFF reader.
 */
public class TIFFImageReader extends ImageReader {
    private final ImageReader delegate;

    public TIFFImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
        ImageReader jdk = null;
        Iterator<ImageReader> it = ImageIO.getImageReadersByFormatName("tif");
        while (it.hasNext()) {
            ImageReader r = it.next();
            // Keeps the first TIFF reader ImageIO lists, but a reader whose class is under
            // com.sun.imageio.plugins.tiff (the JDK's own) replaces it.
            if (jdk == null || r.getClass().getName().startsWith("com.sun.imageio.plugins.tiff")) {
                jdk = r;
            }
        }
        // Unlike the JAI reader, which decodes TIFF itself, this stub throws here when ImageIO has
        // no TIFF reader to hand calls on to.
        if (jdk == null) {
            throw new IllegalStateException("No TIFF reader registered");
        }
        delegate = jdk;
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        super.setInput(input, seekForwardOnly, ignoreMetadata);
        delegate.setInput(input, seekForwardOnly, ignoreMetadata);
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        return delegate.getNumImages(allowSearch);
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        return delegate.getWidth(imageIndex);
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        return delegate.getHeight(imageIndex);
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        return delegate.getImageTypes(imageIndex);
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return delegate.getStreamMetadata();
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        return delegate.getImageMetadata(imageIndex);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        return delegate.read(imageIndex, param);
    }

    @Override
    public void dispose() {
        delegate.dispose();
    }
}
