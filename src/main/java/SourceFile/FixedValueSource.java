/*
 * Returns the fixed text given at construction whenever it is asked to describe itself.
 */
package SourceFile;

final class FixedValueSource implements Describable {
    private String text;

    private Setting owner;

    FixedValueSource(Setting owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final String describe() {
        return text;
    }
}
