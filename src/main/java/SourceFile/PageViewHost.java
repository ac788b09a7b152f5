/*
 * Callbacks a page view uses to query its host's busy, valid and editable state and to report
 * changes and closing.
 */
package SourceFile;

public interface PageViewHost {

    boolean isBusy();

    boolean isValid();

    boolean isEditable();

    void onChanged();

    void onClose();

}
