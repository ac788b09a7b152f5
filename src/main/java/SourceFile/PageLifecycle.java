package SourceFile;

/**
 * The steps a page of the main window goes through: it is shown (activated) and hidden
 * (deactivated), left (leave, with an optional task to run then) and built anew (rebuild). The
 * help topic names the page's entry in the help.
 */
public interface PageLifecycle {

    void activated();

    void deactivated();

    /** The task to run when the page is left, or null. */
    BackgroundTask getLeaveTask();

    void leave();

    /** The help page's topic, or null for none. */
    String getHelpTopic();

    void rebuild();
}
