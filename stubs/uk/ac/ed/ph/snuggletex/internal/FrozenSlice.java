// Stand-in for uk.ac.ed.ph.snuggletex.internal.FrozenSlice (SnuggleTeX, not served by any registry here),
// written from the project's calls.
package uk.ac.ed.ph.snuggletex.internal;

/**
 * A part of the input text: start index (inclusive) and end index (exclusive).
 */
public final class FrozenSlice {
    private final CharSequence document;
    private final int startIndex;
    private final int endIndex;

    public FrozenSlice(CharSequence document, int startIndex, int endIndex) {
        this.document = document;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    /** The text of the slice. */
    public CharSequence extract() {
        return document.subSequence(startIndex, endIndex);
    }
}
