/*
 * Action that the indicators tab offers in its action list. Execute makes the tab's owning page
 * refresh, reset and repaint, in that order, and runs with a delayed progress dialog. It gives no
 * command name and no target description.
 */
package SourceFile;

final class ConfigureTableAction extends ActionBase {

    private IndicatorsTab tab;

    ConfigureTableAction(IndicatorsTab tableView) {
        tab = tableView;
    }

    @Override
    public final String getCommandName() {
        return "";
    }

    @Override
    public final void execute() {
        tab.owner.refresh();
        tab.owner.reset();
        tab.owner.repaint();
    }

    @Override
    public final String getName() {
        return "Neue Tabelle konfigurieren";
    }

    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }

    @Override
    public final String describeTarget(Object target) {
        return null;
    }
}
