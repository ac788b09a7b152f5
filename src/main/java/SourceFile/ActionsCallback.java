package SourceFile;

/**
 * Run when an action of a table view's actions tab has finished: the table and the active view
 * show the changed data.
 */
final class ActionsCallback implements Callback2 {

    private final AbstractTableView page;

    ActionsCallback(AbstractTableView page) {
        this.page = page;
    }

    @Override
    public void execute2() {
        page.refreshView();
    }

    public void execute() {
        execute2();
    }
}
