package SourceFile;

import java.io.File;

final class FileSegment {

    File file;
    int start;
    int length;

    /**
     * Start and length are plain int values.
     */
    FileSegment(File file, int start, int length) {
        this.file = file;
        this.start = start;
        this.length = length;
    }

}
