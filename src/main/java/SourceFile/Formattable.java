package SourceFile;

/**
 * Has placeholders which can be replaced with data
 */
public interface Formattable {
    /** get the key */
    String getKey();

    /**
     * Get the object after substituting the placeholders.
     *
     * @param format the pattern
     * @param importProgressListener the listener
     */
    Object format(String format, ImportProgressListener importProgressListener);
}
