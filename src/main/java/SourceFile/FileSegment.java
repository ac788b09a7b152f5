package SourceFile;

import java.io.File;

final class FileSegment {

    File file;
    int start;
    int length;

    /**
     * Only code inside this class can create instances. Start and length are plain int values.
     */
    private FileSegment(File file, int start, int length) {
        this.file = file;
        this.start = start;
        this.length = length;
    }

}
