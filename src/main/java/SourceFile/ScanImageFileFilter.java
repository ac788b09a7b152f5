/*
 * Accepts scan image names ending in .tif, .tiff, .image, .jpg or .jpeg, tested after
 * Messages.toLowerCaseLocalized. It rejects names starting with a dot and ignores the parent
 * directory.
 */
package SourceFile;

import java.io.File;
import java.io.FilenameFilter;

final class ScanImageFileFilter implements FilenameFilter {

    @Override
    public final boolean accept(File ignore, String filename) { // ignore parent
        filename = Messages.toLowerCaseLocalized(filename);
        if (filename.startsWith(".")) {
            return false;
        }
        if (!filename.endsWith(".tif") && !filename.endsWith(".tiff") && !filename.endsWith(".image")
                && !filename.endsWith(".jpg") && !filename.endsWith(".jpeg")) {
            return false;
        }
        return true;
    }
}
