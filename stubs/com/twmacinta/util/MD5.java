// Stand-in for com.twmacinta.util.MD5 (fast-md5, not served by any registry here), written from the
// project's calls; java.security.MessageDigest computes the digest.
package com.twmacinta.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Incremental MD5: Init, Update (bytes or a string in the platform charset), Final and asHex.
 * Final returns the digest of everything updated since Init and may be called again; a later
 * Update continues the same message.
 */
public class MD5 {
    private MessageDigest digest;
    private byte[] result;

    public MD5() {
        Init();
    }

    /** There is no native code here; the call is accepted and ignored. */
    public static boolean initNativeLibrary(boolean disallowLibraryLoading) {
        return false;
    }

    public synchronized void Init() {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 not available", e);
        }
        result = null;
    }

    public synchronized void Update(byte[] buffer) {
        digest.update(buffer);
        result = null;
    }

    public void Update(String s) {
        Update(s.getBytes());
    }

    public synchronized byte[] Final() {
        if (result == null) {
            try {
                result = ((MessageDigest) digest.clone()).digest();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
        return result.clone();
    }

    /** The digest as 32 lowercase hex digits. */
    public String asHex() {
        byte[] hash = Final();
        StringBuilder sb = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
