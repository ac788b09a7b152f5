/*
 * Modal, fixed-size dialog around IndicatorParamsView. The view is created lazily by
 * createContent, reset before the dialog is shown, and has its pending cell input committed on
 * validation.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JComponent;

final class SettingsDialog extends ZensusDialog {

    /** Builds the dialog's layout. */
    private void initialize() {
        initDialog();
    }

    private IndicatorParamsView panel;

    public SettingsDialog() {
        initialize();
    }

    @Override
    public final String getDialogTitle() {
        return "Einstellungen";
    }

    @Override
    public final boolean isModal() {
        return true;
    }

    @Override
    public final boolean isResizable() {
        return false;
    }

    @Override
    public final JComponent createContent() {
        // Kept after the first call; beforeShow and validate3 work on this one instance.
        if (panel == null) {
            panel = new IndicatorParamsView(this);
        }
        return panel;
    }

    /** Pending cell input is taken over before the dialog closes; the settings are stored as edited. */
    @Override
    public final boolean validate3() {
        if (panel != null) {
            panel.commitPendingValue();
        }
        return true;
    }

    @Override
    public final void beforeShow() {
        // No null check here, so createContent must have run before the dialog is shown.
        panel.reset();
    }
}
