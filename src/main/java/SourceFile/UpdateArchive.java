package SourceFile;

/**
 * A downloaded update archive, kept in memory until its checksum is verified and it is unpacked.
 */
public final class UpdateArchive {
    public final String name;
    public final byte[] data;

    public UpdateArchive(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }
}
