package SourceFile;

/**
 * Called once when a task has finished; usable wherever a task takes a finished listener.
 */
public interface FinishedCallback extends Executable {

    void call();

    @Override
    default void execute() {
        call();
    }
}
