/*
 * Adapts FileChooserField.acceptsFile to FilenameFilter by joining the directory and the entry
 * name into one File.
 */
package SourceFile;

import java.io.File;
import java.io.FilenameFilter;

final class FileChooserFieldFilter implements FilenameFilter {
    private FileChooserField exporter;
    FileChooserFieldFilter(FileChooserField exporter) {
        this.exporter = exporter;
    }

    public final boolean accept(File file, String path) {
        File file2;
        file2 = new File(file, path);
        return this.exporter.acceptsFile(file2);
    }
    
}
