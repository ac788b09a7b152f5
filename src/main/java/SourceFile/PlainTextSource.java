package SourceFile;

/**
 * Returns the given text as is; no HTML wrapping is added.
 */
final class PlainTextSource implements Describable {
    private String text;

    PlainTextSource(final String rawText) {
        this.text = rawText;
    }

    /** {@inheritDoc} */
    @Override
    public final String describe() {
        return this.text;
    }
}
