// Stand-in for com.sun.media.imageio.plugins.tiff.TIFFImageWriteParam (JAI Image I/O, not served by any
// registry here), written from the project's calls; the JDK's TIFF writer reads its compression settings.
package com.sun.media.imageio.plugins.tiff;

import java.util.Locale;

import javax.imageio.ImageWriteParam;

/**
 * Write parameters for TIFF writers: tiling off, compression selectable by the names TIFF writers use
 * ("CCITT T.6" for Group 4 bilevel images, "LZW", "Deflate", ...).
 */
public class TIFFImageWriteParam extends ImageWriteParam {

    public TIFFImageWriteParam(Locale locale) {
        super(locale);
        canWriteCompressed = true;
        canWriteTiles = true;
        compressionTypes = new String[] {"CCITT RLE", "CCITT T.4", "CCITT T.6", "LZW", "JPEG", "ZLib",
                "PackBits", "Deflate", "Exif JPEG"};
    }
}
