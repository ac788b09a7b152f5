// Stand-in for com.sun.media.jai.codec.FileSeekableStream (JAI, not served by any registry here), written from
// the project's calls; a java.io.RandomAccessFile gives the seekable input.
package com.sun.media.jai.codec;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * A seekable read-only input stream over a file.
 */
public class FileSeekableStream extends InputStream {
    private final File file;
    private final RandomAccessFile raf;

    public FileSeekableStream(File file) throws IOException {
        this.file = file;
        this.raf = new RandomAccessFile(file, "r");
    }

    /** The file this stream reads. */
    File getFile() {
        return file;
    }

    @Override
    public int read() throws IOException {
        return raf.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return raf.read(b, off, len);
    }

    @Override
    public void close() throws IOException {
        raf.close();
    }
}
