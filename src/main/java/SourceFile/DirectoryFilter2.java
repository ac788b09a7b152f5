package SourceFile;

import java.io.File;
import java.io.FilenameFilter;

final class DirectoryFilter2 implements FilenameFilter {
    private FileChooserField exporter;
    DirectoryFilter2(FileChooserField exporter) {
        this.exporter = exporter;
    }

    /**
     * Resolves the name against the listed directory and lets the exporter decide.
     */
    public final boolean accept(File file, String path) {
        File file2;
        file2 = new File(file, path);
        return this.exporter.acceptsFile(file2);
    }
    
}
