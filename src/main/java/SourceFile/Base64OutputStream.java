package SourceFile;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Decodes the Base64 text written into it and passes the bytes on. White space and other
 * characters outside the Base64 alphabet are skipped, so text can be fed as it comes from xml.
 * Closing decodes the rest and closes the underlying stream.
 */
public class Base64OutputStream extends FilterOutputStream {
    private static final int[] VALUES = new int[128];

    static {
        java.util.Arrays.fill(VALUES, -1);
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        for (int i = 0; i < alphabet.length(); i++) VALUES[alphabet.charAt(i)] = i;
        VALUES['-'] = 62;
        VALUES['_'] = 63;
    }

    private int buffer;
    private int count;
    private boolean ended;

    /**
     * @param flags reserved for variants of the encoding; 0 is standard Base64
     */
    public Base64OutputStream(OutputStream out, int flags) {
        super(out);
    }

    @Override
    public void write(int b) throws IOException {
        int c = b & 0xff;
        if (c == '=') {
            ended = true;
            return;
        }
        if (ended || c >= 128 || VALUES[c] < 0) return;
        buffer = (buffer << 6) | VALUES[c];
        count++;
        if (count == 4) {
            out.write((buffer >> 16) & 0xff);
            out.write((buffer >> 8) & 0xff);
            out.write(buffer & 0xff);
            buffer = 0;
            count = 0;
        }
    }

    public void write(byte b) throws IOException {
        write((int) b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        for (int i = off; i < off + len; i++) write(b[i]);
    }

    @Override
    public void close() throws IOException {
        if (count == 2) {
            out.write((buffer >> 4) & 0xff);
        } else if (count == 3) {
            out.write((buffer >> 10) & 0xff);
            out.write((buffer >> 2) & 0xff);
        }
        count = 0;
        super.close();
    }
}
