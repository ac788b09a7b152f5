package SourceFile;

/**
 * Told when the edit page of a table view saved its entry: the editor's values are written into
 * the selected entry and the view is refreshed.
 */
final class ExtraCallback implements SaveListener2 {

    private final AbstractTableView page;

    ExtraCallback(AbstractTableView page) {
        this.page = page;
    }

    @Override
    public void onSave() {
        Object value = page.getValue();
        if (value != null) {
            page.loadValue(value);
        }
        page.refreshView();
    }
}
