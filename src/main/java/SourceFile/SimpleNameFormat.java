package SourceFile;

import de.talvano.common.Stuff;

/**
 * Builds the label of a participant's exam sheet from a pattern: the person's placeholders
 * ($$vorname$$, $$nachname$$, ...) are filled in, and $$permutation$$ becomes the letter of the
 * sheet variant (formatIndex 0 is "A").
 */
public final class SimpleNameFormat {
    private final String pattern;

    /** The variant (permutation) of the next labels, from 0. */
    public int formatIndex;

    public SimpleNameFormat(String pattern) {
        this.pattern = pattern == null ? "" : pattern;
    }

    public String format(Course2 participant, Person person) {
        String text = person == null ? pattern : AddressFormatter.replacePersonPlaceholders(person, pattern);
        return Stuff.replaceVariable(text, "permutation", Stuff.indexLabel(formatIndex + 1));
    }
}
