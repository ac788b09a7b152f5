package SourceFile;

public interface Callback2 {
    /**
     * Takes and returns nothing, so any state must be held by the implementing object.
     */
    void execute2();
}
