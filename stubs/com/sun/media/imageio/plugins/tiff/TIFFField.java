// Stand-in for com.sun.media.imageio.plugins.tiff.TIFFField (JAI Image I/O, not served by any registry here),
// written from the project's calls; it wraps the JDK's javax.imageio.plugins.tiff.TIFFField.
package com.sun.media.imageio.plugins.tiff;

/**
 * One field of a TIFF directory: a tag with its values.
 */
public class TIFFField {
    private final javax.imageio.plugins.tiff.TIFFField field;

    /** type is one of the TIFFTag.TIFF_* constants; data an array of that type with count values. */
    public TIFFField(javax.imageio.plugins.tiff.TIFFTag tag, int type, int count, Object data) {
        this(new javax.imageio.plugins.tiff.TIFFField(tag, type, count, data));
    }

    TIFFField(javax.imageio.plugins.tiff.TIFFField field) {
        this.field = field;
    }

    /** The JDK field this one stands for. */
    javax.imageio.plugins.tiff.TIFFField unwrap() {
        return field;
    }

    public javax.imageio.plugins.tiff.TIFFTag getTag() {
        return field.getTag();
    }

    public int getCount() {
        return field.getCount();
    }

    /** Value index as text; a rational is given as "numerator/denominator". */
    public String getValueAsString(int index) {
        return field.getValueAsString(index);
    }
}
