package SourceFile;

/**
 * The working area of the main window as background work sees it: it can be told to show the
 * current data again.
 */
@FunctionalInterface
public interface Desktop {
    void refresh();
}
