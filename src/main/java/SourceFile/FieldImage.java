package SourceFile;

import java.io.File;

/**
 * The image shown beside the answer field of a free-text question: the stored file (null when
 * none is stored), its width and height on the sheet in millimetres, and its file name.
 */
public final class FieldImage {
    public final File file;
    public final int width;
    public final int height;
    public final String name;

    public FieldImage(File file, int width, int height, String name) {
        this.file = file;
        this.width = width;
        this.height = height;
        this.name = name;
    }

    /** The attribute value the question stores for this image: width and height. */
    public String toAttribute() {
        return width + "," + height;
    }
}
