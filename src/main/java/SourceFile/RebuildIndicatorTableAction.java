/*
 * Background task that rebuilds the indicator page. It empties the main panel, reloads the table
 * page, adds it back so it fills the panel, and refreshes the UI, all under a single-level
 * progress dialog.
 */
package SourceFile;

import net.miginfocom.layout.CC;

final class RebuildIndicatorTableAction extends BackgroundTask {

    private IndicatorsPage owner;

    private RebuildIndicatorTableAction(final IndicatorsPage owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        // Clearing first leaves the table page as the panel's only child.
        owner.mainPanel.removeAll();
        owner.tablePage.reload(true, true);
        owner.mainPanel.add(owner.tablePage, new CC().grow().push());
        owner.updateUI();
    }

    @Override
    public final String getName() {
        return "Erstelle Indikatorentabelle";
    }

    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    RebuildIndicatorTableAction(final IndicatorsPage owner, byte b) {
        this(owner);
    }

}
