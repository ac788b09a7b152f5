package SourceFile;

/**
 * Interface to test for any kind of condition. Used for example in a cell renderer.
 *
 */
public interface Condition {
    /**
     * @return whether the condition is met
     */
    boolean evaluate();
}
