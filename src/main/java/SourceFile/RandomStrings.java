package SourceFile;

/**
 * Random tokens and keys.
 */
public final class RandomStrings extends RandomBase {
    private RandomStrings() {
    }

    /** A random token of the given length, see RandomBase.randomString. */
    public static String generate(int length) {
        return randomString(length);
    }
}
