package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JComponent;

/**
 * Dialog für SQL-Konsole
 */
public final class SqlAccessDialog extends ZensusDialog {
    public SqlAccessDialog() {
        super("SQL Zugang");
        initDialog();
    }

    @Override
    public final boolean isCloseOnly() {
        // Close only: the console panel does its own work, so there is no OK action.
        return true;
    }

    @Override
    public final JComponent createContent() {
        return new SqlConsolePanel();
    }

    /**
     * Nothing to refresh, because the console panel is built once in createContent.
     */
    @Override
    public final void updateContent() {
        // erstelle keinen Inhalt

    }

    @Override
    public final String getDialogTitle() {
        return "SQL Zugang";
    }

    /** The console has nothing to submit; its button only closes it. */
    @Override
    protected boolean validate3() {
        return true;
    }
}
