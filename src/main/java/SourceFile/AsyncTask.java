package SourceFile;

/**
 * Hintergrundaktion, die eine Evaluation liefert.
 */
public abstract class AsyncTask extends BackgroundTask {

    /**
     * The evaluation produced or used by this task.
     */
    public abstract Evaluation getEvaluation();

    /** The evaluation the task produced. */
    public final Evaluation getResult() {
        return getEvaluation();
    }
}
