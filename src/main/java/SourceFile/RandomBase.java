package SourceFile;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Shared source of random values for ids, tokens and test data.
 */
public class RandomBase {
    /** Characters of random strings: lower case letters and digits without look-alikes (l, o, 0, 1). */
    private static final String ALPHABET = "abcdefghijkmnpqrstuvwxyz23456789";

    /** Longer random strings are of no use as names, tokens or passwords. */
    private static final int MAX_LENGTH = 64;

    protected static final Random random = new SecureRandom();

    protected RandomBase() {
    }

    /**
     * A random string of the given length (at most 64) from lower case letters and digits that
     * can't be mistaken for each other.
     */
    public static String randomString(int length) {
        int n = Math.max(0, Math.min(length, MAX_LENGTH));
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }
}
