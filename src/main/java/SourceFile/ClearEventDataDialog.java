package SourceFile;

/**
 * Deletes all results of the selected course after the user confirmed it: the reset page with the
 * results mode chosen in advance.
 */
final class ClearEventDataDialog extends ResetEventPage {

    ClearEventDataDialog() {
        super(ResetMode.DELETE_RESULTS);
    }
}
