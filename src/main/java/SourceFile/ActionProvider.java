package SourceFile;

/**
 * Callbacks of the main action provider.
 */
public interface ActionProvider
{
    /**
     * switchEvaluation calls this on the frame's provider when one is set.
     */
    void refresh();

    abstract BackgroundTask createAction();

    void close();
    
    void reset();
}
