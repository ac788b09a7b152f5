package SourceFile;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Salted password hashes (PBKDF2 with HMAC-SHA256), stored as "pbkdf2$iterations$salt$hash"
 * with salt and hash in Base64.
 */
public final class PasswordHasher {
    private static final String PREFIX = "pbkdf2";
    private static final int ITERATIONS = 20000;
    private static final int KEY_BITS = 256;
    private static final SecureRandom RANDOM = new SecureRandom();

    private PasswordHasher() {
    }

    /** A new random salt (16 bytes, Base64). */
    public static String salt() {
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        return java.util.Base64.getEncoder().encodeToString(salt);
    }

    /** The stored form of the password hashed with the salt. */
    public static String hash(String password, String salt) {
        return hash(password, salt, ITERATIONS);
    }

    private static String hash(String password, String salt, int iterations) {
        byte[] saltBytes = salt.getBytes(StandardCharsets.UTF_8);
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), saltBytes, iterations, KEY_BITS);
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return PREFIX + "$" + iterations + "$" + salt + "$" + java.util.Base64.getEncoder().encodeToString(key);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("PBKDF2 not available", e);
        }
    }

    private static boolean isHash(String s) {
        return s != null && s.startsWith(PREFIX + "$") && s.split("\\$").length == 4;
    }

    /**
     * Whether the password fits the stored hash. Either argument may be the stored hash; when
     * neither is one, the two texts must be equal.
     */
    public static boolean matches(String first, String second) {
        if (first == null || second == null) return false;
        String stored;
        String password;
        if (isHash(second)) {
            stored = second;
            password = first;
        } else if (isHash(first)) {
            stored = first;
            password = second;
        } else {
            return MessageDigest.isEqual(first.getBytes(StandardCharsets.UTF_8), second.getBytes(StandardCharsets.UTF_8));
        }
        if (stored.equals(password)) return false;
        String[] parts = stored.split("\\$");
        int iterations;
        try {
            iterations = Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            return false;
        }
        String computed = hash(password, parts[2], iterations);
        return MessageDigest.isEqual(computed.getBytes(StandardCharsets.UTF_8), stored.getBytes(StandardCharsets.UTF_8));
    }
}
