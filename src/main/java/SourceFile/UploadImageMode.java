package SourceFile;

/**
 * Possible modes for uploading the TIFFs in the image folder along with the bitmap files.
 * 
 */
public enum UploadImageMode
{
    /**
     * A limit of 0 disables image upload. COMPRESSED is 100*1024 = 102400 bytes and ALL is
     * 5*1024*1024 = 5242880 bytes. Settings store these numbers as strings, so changing them
     * orphans saved selections.
     */
    NONE("Nie", 0),
    COMPRESSED("Nur komprimierte (<100KB)", 100 * 1024),
    ALL("Alle (<5MB)", 5 * 1024 * 1024);

    final String label;
    final long maxBytes;

    /**
     * @param label
     *            Label for combobox
     * @param maxBytes
     *            Maximum file size to include, 0 for disabling image upload
     */
    UploadImageMode(String label, long maxBytes)
    {
        this.label = label;
        this.maxBytes = maxBytes;
    }

    @Override
    public final String toString()
    {
        return label;
    }
}
