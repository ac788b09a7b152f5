// Stand-in for uk.ac.ed.ph.snuggletex.InputError (SnuggleTeX, not served by any registry here), written from
// the project's calls.
package uk.ac.ed.ph.snuggletex;

import uk.ac.ed.ph.snuggletex.internal.FrozenSlice;

/**
 * An error found in the LaTeX input, with the part of the input it concerns.
 */
public final class InputError {
    private final String message;
    private final FrozenSlice slice;

    InputError(String message, FrozenSlice slice) {
        this.message = message;
        this.slice = slice;
    }

    /** Where the error is; null when it concerns no particular place. */
    public FrozenSlice getSlice() {
        return slice;
    }

    @Override
    public String toString() {
        return slice == null ? message
                : message + " at " + slice.getStartIndex() + ": '" + slice.extract() + "'";
    }
}
