// Stand-in for uk.ac.ed.ph.snuggletex.SnuggleInput (SnuggleTeX, not served by any registry here), written from
// the project's calls.
package uk.ac.ed.ph.snuggletex;

/**
 * LaTeX text to be parsed by a SnuggleSession.
 */
public final class SnuggleInput {
    private final String string;

    public SnuggleInput(String string) {
        this.string = string;
    }

    String getString() {
        return string;
    }
}
