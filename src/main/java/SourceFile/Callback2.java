package SourceFile;

public interface Callback2 extends Executable {
    /**
     * Takes and returns nothing, so any state must be held by the implementing object.
     */
    void execute();

    /**
     * Same as execute.
     */
    default void execute2() {
        execute();
    }
}
