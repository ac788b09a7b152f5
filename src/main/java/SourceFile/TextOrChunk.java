/*
 * Holds either plain text or a Chunk; each constructor sets one field and leaves the other null.
 */
package SourceFile;

import com.lowagie.text.Chunk;

public final class TextOrChunk {

    String text;
    Chunk chunk;

    public TextOrChunk(String text) {
        this.text = text;
    }

    public TextOrChunk(Chunk chunk) {
        this.chunk = chunk;
    }
}
