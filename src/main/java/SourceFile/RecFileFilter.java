/*
 * Accepts names ending in .rec, tested after Messages.toLowerCaseLocalized, and rejects names
 * starting with a dot. The parent directory is unused.
 */
package SourceFile;

import java.io.File;
import java.io.FilenameFilter;

final class RecFileFilter implements FilenameFilter {

    @Override
    public final boolean accept(File ignore, String filename) { // ignore parent
        filename = Messages.toLowerCaseLocalized(filename);
        if (filename.startsWith(".")) {
            return false;
        }
        if (!filename.endsWith(".rec")) {
            return false;
        }
        return true;
    }
}
