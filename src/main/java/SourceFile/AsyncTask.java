package SourceFile;

/**
 * Hintergrundaktion, die eine Evaluation liefert.
 */
public abstract class AsyncTask extends BackgroundTask {

    /**
     * The evaluation produced or used by this task.
     */
    public abstract Evaluation getEvaluation();

}
