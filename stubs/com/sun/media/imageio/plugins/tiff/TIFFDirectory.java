// Stand-in for com.sun.media.imageio.plugins.tiff.TIFFDirectory (JAI Image I/O, not served by any registry
// here), written from the project's calls; it wraps the JDK's javax.imageio.plugins.tiff.TIFFDirectory.
package com.sun.media.imageio.plugins.tiff;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

/**
 * The fields of one TIFF image file directory, read from and turned back into image metadata.
 */
public class TIFFDirectory {
    private final javax.imageio.plugins.tiff.TIFFDirectory dir;

    private TIFFDirectory(javax.imageio.plugins.tiff.TIFFDirectory dir) {
        this.dir = dir;
    }

    /**
     * The directory of TIFF image metadata (the JDK TIFF plug-in's metadata, or any metadata that
     * offers the standard TIFF native format).
     */
    public static TIFFDirectory createFromMetadata(IIOMetadata tiffImageMetadata) throws IIOInvalidTreeException {
        return new TIFFDirectory(javax.imageio.plugins.tiff.TIFFDirectory.createFromMetadata(tiffImageMetadata));
    }

    /** The field with this tag number, or null. */
    public TIFFField getTIFFField(int tagNumber) {
        javax.imageio.plugins.tiff.TIFFField f = dir.getTIFFField(tagNumber);
        return f == null ? null : new TIFFField(f);
    }

    public TIFFField[] getTIFFFields() {
        javax.imageio.plugins.tiff.TIFFField[] fields = dir.getTIFFFields();
        TIFFField[] result = new TIFFField[fields.length];
        for (int i = 0; i < fields.length; i++) {
            result[i] = new TIFFField(fields[i]);
        }
        return result;
    }

    /** Adds the field, replacing one with the same tag number. */
    public void addTIFFField(TIFFField f) {
        dir.addTIFFField(f.unwrap());
    }

    public IIOMetadata getAsMetadata() {
        return dir.getAsMetadata();
    }
}
