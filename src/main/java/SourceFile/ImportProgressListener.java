/*
 * Receives import progress as a ratio, as a ratio mapped into a level range, or as a direct level,
 * plus a cancellation check.
 */
package SourceFile;

public interface ImportProgressListener {
    void fireProgress(double current, double total, String title, String text);

    void fireProgress(double current, double total, double fromLevel, double toLevel, String title, String text);

    void fireProgress(int current, int total, int fromLevel, int toLevel, String title, String text);

    void fireProgress(int level, String title, String text);

    void checkCanceled();
}
