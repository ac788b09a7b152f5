package SourceFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Base64 text for binary data (RFC 4648, standard alphabet), e.g. for keys, ciphertexts and
 * images embedded in xml.
 */
public final class Base64 {
    private Base64() {
    }

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /** The content of the file at the path, as Base64 text; an unreadable file ends in an AppException. */
    public static String encodeFileUnchecked(String path) {
        try {
            return encodeFile(path);
        } catch (IOException e) {
            throw new AppException("Konnte " + path + " nicht lesen", e);
        }
    }

    public static String encodeFile(String path) throws IOException {
        return encode(Files.readAllBytes(new File(path).toPath()));
    }

    /** The bytes of the Base64 text; line breaks and blanks in it are skipped. */
    public static byte[] decode(String text) throws IOException {
        if (text == null) throw new IOException("no Base64 text");
        try {
            return java.util.Base64.getMimeDecoder().decode(text.trim());
        } catch (IllegalArgumentException e) {
            throw new IOException("invalid Base64 text", e);
        }
    }

    /** Decodes the text into the file at the path, replacing it. */
    public static void decodeToFile(String text, String path) throws IOException {
        byte[] data = decode(text);
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
    }
}
