package SourceFile;

/**
 * A data file was written in a newer format version than this program reads.
 */
public class UnsupportedVersionException extends DataException {
    private static final long serialVersionUID = 1L;

    public final int version;
    public final int supportedVersion;

    public UnsupportedVersionException(String message, int version, int supportedVersion) {
        super(message + ": " + version + " (unterst\u00fctzt bis " + supportedVersion + ")");
        this.version = version;
        this.supportedVersion = supportedVersion;
    }
}
