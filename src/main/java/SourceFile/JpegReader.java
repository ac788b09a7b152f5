package SourceFile;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Reads the header of a JPEG stream up to the first frame and takes the pixel density from its
 * JFIF (APP0) segment. The density is given in dots per inch; 0 when the file states none.
 * status is 0 when the stream was read as a JPEG, otherwise one of the STATUS_ codes.
 */
final class JpegReader {
    static final int STATUS_OK = 0;
    static final int STATUS_NOT_JPEG = 1;
    static final int STATUS_READ_ERROR = 2;

    /** the stream to read; set before {@link #read()} */
    InputStream input;
    /** where the segments read are listed, or null */
    PrintStream output;

    int status = STATUS_NOT_JPEG;
    int xDensity;
    int yDensity;
    /** true when a JFIF segment was found */
    boolean jfif;

    void read() {
        xDensity = 0;
        yDensity = 0;
        jfif = false;
        try {
            DataInputStream in = new DataInputStream(input);
            if (in.readUnsignedByte() != 0xFF || in.readUnsignedByte() != 0xD8) {
                status = STATUS_NOT_JPEG;
                return;
            }
            while (true) {
                int b = in.readUnsignedByte();
                if (b != 0xFF) {
                    status = STATUS_NOT_JPEG;
                    return;
                }
                int marker;
                do {
                    marker = in.readUnsignedByte();
                } while (marker == 0xFF);
                if (marker == 0xD9 || marker == 0xDA || (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4
                        && marker != 0xC8 && marker != 0xCC)) {
                    // end of image, start of scan or a frame header: the header segments are over
                    break;
                }
                if (marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7)) {
                    continue; // markers without a length
                }
                int length = in.readUnsignedShort() - 2;
                if (length < 0) {
                    status = STATUS_NOT_JPEG;
                    return;
                }
                if (output != null) {
                    output.println("JPEG segment 0x" + Integer.toHexString(marker) + ", " + length + " bytes");
                }
                byte[] data = new byte[length];
                in.readFully(data);
                if (marker == 0xE0 && length >= 12 && data[0] == 'J' && data[1] == 'F' && data[2] == 'I'
                        && data[3] == 'F' && data[4] == 0) {
                    readJfif(data);
                }
            }
            status = STATUS_OK;
        } catch (EOFException e) {
            status = STATUS_NOT_JPEG;
        } catch (IOException e) {
            status = STATUS_READ_ERROR;
        }
    }

    /** JFIF APP0: identifier (5), version (2), units (1), x density (2), y density (2), ... */
    private void readJfif(byte[] data) {
        jfif = true;
        int units = data[7] & 0xFF;
        int x = ((data[8] & 0xFF) << 8) | (data[9] & 0xFF);
        int y = ((data[10] & 0xFF) << 8) | (data[11] & 0xFF);
        switch (units) {
            case 1: // dots per inch
                xDensity = x;
                yDensity = y;
                break;
            case 2: // dots per cm
                xDensity = (int) Math.round(x * 2.54);
                yDensity = (int) Math.round(y * 2.54);
                break;
            default: // only the aspect ratio is given
                xDensity = 0;
                yDensity = 0;
        }
        if (output != null) {
            output.println("JFIF density " + xDensity + " x " + yDensity + " dpi");
        }
    }
}
