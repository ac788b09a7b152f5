package SourceFile;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts files that the recognition does not use: anything but images, pdf, rec and xml files.
 */
final class UnusedFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        String lower = Messages.toLowerCaseLocalized(name);
        return !lower.startsWith(".") && (!(lower.endsWith(".tif") || lower.endsWith(".tiff") || lower.endsWith(".image") || lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".pdf") || lower.endsWith(".rec") || lower.endsWith(".xml")));
    }
}
