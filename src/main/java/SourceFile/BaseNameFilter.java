package SourceFile;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Filtert Dateinamen nach ihren Basisnamen.
 *
 * Dateinamen sind nach der Konvention
 * [baseName].erweiterung aufgebaut.
 */
final class BaseNameFilter implements FilenameFilter {
    /** basename Muster. */
    private String baseName;

    /**
     * Konstruktor.
     *
     * @param baseName Basisname
     */
    BaseNameFilter(String baseName) {
        this.baseName = baseName;
    }

    @Override public boolean accept(File dir, String name) {
        // quote makes baseName literal. For "scan", "scan.tif" matches, but "scan.tar.gz" fails
        // because the extension allows only word characters.
        String expr = Pattern.quote(baseName) + "\\.\\w+$";
        if (name.matches(expr)) {
            return true;
        }
        return false;
    }
}
