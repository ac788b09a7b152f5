/*
 * Describable holding a fixed HTML string that describe() returns as given.
 */
package SourceFile;

final class StaticHtmlSource implements Describable {
    private String text;

    StaticHtmlSource(final String html) {
        this.text = html;
    }

    @Override
    public final String describe() {
        return this.text;
    }
}
