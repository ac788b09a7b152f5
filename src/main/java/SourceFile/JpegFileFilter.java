/*
 * Accepts names ending in .jpg or .jpeg, tested on the result of Messages.toLowerCaseLocalized. It
 * rejects names starting with a dot and ignores the parent directory.
 */
package SourceFile;

import java.io.File;
import java.io.FilenameFilter;

final class JpegFileFilter implements FilenameFilter {

    @Override
    public final boolean accept(File ignore, String filename) { // ignore parent
        filename = Messages.toLowerCaseLocalized(filename);
        if (filename.startsWith(".")) {
            return false;
        }
        if (!filename.endsWith(".jpg") && !filename.endsWith(".jpeg")) {
            return false;
        }
        return true;
    }
}
