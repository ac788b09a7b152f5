// Stand-in for com.sun.media.jai.codec.ImageDecoder (JAI, not served by any registry here), written from the
// project's calls.
package com.sun.media.jai.codec;

import java.io.IOException;

/**
 * A decoder for one image file, which may hold several pages.
 */
public interface ImageDecoder {

    /** The number of pages (images) in the file. */
    int getNumPages() throws IOException;
}
