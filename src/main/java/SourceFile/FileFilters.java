package SourceFile;

import java.io.FilenameFilter;

/**
 * The file filters of the scan folders under the names the import and recognition code uses.
 */
public final class FileFilters {

    /** Recognition results (.rec) of analysed pages. */
    public static final FilenameFilter PAGE_DATA_FILES = Bounds.recFilter;

    /** PDF files. */
    public static final FilenameFilter PDF_FILTER = Bounds.pdfFilter;

    /** TIFF images. */
    public static final FilenameFilter TIFF_FILTER = Bounds.tiffFileFilter;

    private FileFilters() {
    }
}
