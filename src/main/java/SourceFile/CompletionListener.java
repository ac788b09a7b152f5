package SourceFile;

/**
 * Told when a dialog or step was completed (submitted), so the owner can update itself.
 */
public interface CompletionListener {

    void refresh();
}
