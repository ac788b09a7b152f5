// Stand-in for com.sun.media.imageio.plugins.tiff.TIFFImageReadParam (JAI Image I/O, not served by any
// registry here), written from the project's calls; TIFF readers take it as a plain javax.imageio.ImageReadParam.
package com.sun.media.imageio.plugins.tiff;

import javax.imageio.ImageReadParam;

/**
 * Read parameters for TIFF readers (defaults: whole image, no subsampling).
 */
public class TIFFImageReadParam extends ImageReadParam {
}
