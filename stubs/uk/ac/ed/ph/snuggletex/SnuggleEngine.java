// Stand-in for uk.ac.ed.ph.snuggletex.SnuggleEngine (SnuggleTeX, not served by any registry here), written
// from the project's calls.
package uk.ac.ed.ph.snuggletex;

/**
 * Creates sessions that turn LaTeX into MathML. The engine is stateless and may be shared.
 */
public final class SnuggleEngine {

    public SnuggleSession createSession() {
        return new SnuggleSession();
    }
}
