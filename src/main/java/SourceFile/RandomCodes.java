package SourceFile;

/**
 * Random access codes for generated test tokens.
 */
public final class RandomCodes extends RandomBase {

    private RandomCodes() {
    }

    /** A random code of the given length, from letters and digits that cannot be confused. */
    public static String generate(int length) {
        return randomString(length);
    }
}
