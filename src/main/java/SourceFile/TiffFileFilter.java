/*
 * Accepts names ending in .tif, .tiff or .image, tested on the result of
 * Messages.toLowerCaseLocalized, and rejects names starting with a dot. The parent directory is
 * not consulted.
 */
package SourceFile;

import java.io.File;
import java.io.FilenameFilter;

final class TiffFileFilter implements FilenameFilter {

    @Override
    public final boolean accept(File ignore, String filename) { // ignore parent
        filename = Messages.toLowerCaseLocalized(filename);
        if (filename.startsWith(".")) {
            return false;
        }
        if (!filename.endsWith(".tif") && !filename.endsWith(".tiff") && !filename.endsWith(".image")) {
            return false;
        }
        return true;
    }
}
