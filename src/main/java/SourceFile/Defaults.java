package SourceFile;

/**
 * The visibility rule of settings that are always shown, whatever the evaluation.
 */
public final class Defaults implements FlagSource {
    public static final Defaults INSTANCE = new Defaults();

    private Defaults() {
    }

    @Override
    public boolean isVisibleFor(Evaluation ev) {
        return true;
    }

    @Override
    public boolean isVisible() {
        return true;
    }
}
