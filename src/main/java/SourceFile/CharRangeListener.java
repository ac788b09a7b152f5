package SourceFile;

/**
 * Single-method callback receiving the two characters of a CSV format: the column separator and
 * the quote character.
 */
public interface CharRangeListener {
    public void setCsvChars(char separator, char quoteChar);
}
