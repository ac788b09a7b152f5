package SourceFile;

/**
 * Single-method callback receiving a new and a last character.
 */
public interface CharRangeListener {
    public void onCharRange (char newChar, char lastChar);
}
