package SourceFile;

/**
 * Represents an operation that can be executed.
 */
public interface Executable {

    /**
     * Executes the operation.
     */
    void execute();
}
