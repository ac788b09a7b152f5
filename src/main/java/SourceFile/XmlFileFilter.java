/*
 * Accepts names ending in .xml, tested after Messages.toLowerCaseLocalized. Names starting with a
 * dot are not rejected.
 */
package SourceFile;

import java.io.File;
import java.io.FilenameFilter;

final class XmlFileFilter implements FilenameFilter {

    @Override
    public final boolean accept(File ignore, String filename) { // ignore parent
        filename = Messages.toLowerCaseLocalized(filename);
        if (!filename.endsWith(".xml")) {
            return false;
        }
        return true;
    }
}
