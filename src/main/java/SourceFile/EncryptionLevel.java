package SourceFile;

/**
 * Chosen per PdfEncryptor. NONE also skips creating an owner password.
 */
public enum EncryptionLevel {
    /**
     * just unencrypted document with metadata
     */
    NONE,
    /**
     * can open+print (in high quality); cannot copy+paste the text
     */
    NO_EDITING,
    /**
     * can open; cannot copy+paste, cannot print
     */
    NO_PRINTING
}
