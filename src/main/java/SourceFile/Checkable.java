package SourceFile;

public interface Checkable {

    /**
     * Tells whether the implementation's current state passes its validation.
     */
    public boolean isValid();

}
