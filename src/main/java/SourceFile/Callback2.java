package SourceFile;

public interface Callback2 extends Executable {
    /**
     * Takes and returns nothing, so any state must be held by the implementing object.
     */
    void execute();

    /**
     * Same as execute by default; implementations that move or write files may fail with an
     * IOException.
     */
    default void execute2() throws java.io.IOException {
        execute();
    }
}
