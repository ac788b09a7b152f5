/*
 * Accepts names ending in .pdf, tested after Messages.toLowerCaseLocalized. Names starting with a
 * dot are not rejected.
 */
package SourceFile;

import java.io.File;
import java.io.FilenameFilter;

final class PdfFileFilter implements FilenameFilter {

    @Override
    public final boolean accept(File ignore, String filename) { // ignore parent
        filename = Messages.toLowerCaseLocalized(filename);
        if (!filename.endsWith(".pdf")) {
            return false;
        }
        return true;
    }
}
