// Stand-in for com.sun.media.imageio.plugins.tiff.TIFFTag (JAI Image I/O, not served by any registry here),
// written from the project's calls; it is the JDK's javax.imageio.plugins.tiff.TIFFTag under the old name.
package com.sun.media.imageio.plugins.tiff;

/**
 * A TIFF tag: name, number and the bit mask of the data types it accepts (1 &lt;&lt; TIFF_ASCII, ...).
 */
public class TIFFTag extends javax.imageio.plugins.tiff.TIFFTag {

    public TIFFTag(String name, int number, int dataTypes) {
        super(name, number, dataTypes);
    }
}
