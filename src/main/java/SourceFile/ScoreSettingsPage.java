/*
 * Shows the evaluation settings group in a questionnaire settings panel for the current result
 * context's evaluation. The panel is created lazily on the first getComponent call and reused
 * afterwards. onShown reloads the panel, so it needs getComponent to have run first, or the panel
 * is still null.
 */
package SourceFile;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;

/**
 * Page for changing the evaluation settings.
 */
final class ScoreSettingsPage extends WizardPage {
    /** EvalSettingsPanel. */
    private QuestionnaireDialog panel;
    /** Parent dialog. */
    private Dialog dialog;

    /**
     * ScoreSettingsPage.
     *
     * @param dialog Dialog.
     */
    public ScoreSettingsPage(Dialog dialog) {
        this.dialog = dialog;
    }

    /** {@inheritDoc} */
    @Override
    public final void onShown() {
        panel.reloadData();
    }

    /** {@inheritDoc} */
    @Override
    public final String getTitle() {
        return "Auswertungseinstellungen ändern";
    }

    /** {@inheritDoc} */
    @Override
    public final Component getComponent() {
        // Built only once, so repeated calls return the same panel and keep its state between
        // visits.
        if (panel == null) {
            EvalSettingsGroup cxt = EvalSettingsGroup.getInstance();
            panel = new QuestionnaireDialog(cxt, dialog, AppContext.getResultContext().getEvaluation());
            panel.setPreferredSize(new Dimension(750, 300));
            panel.setMinimumSize(new Dimension(750, 300));
        }

        return panel;
    }

    /** {@inheritDoc} */
    @Override
    public final String getErrorMessage() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public final BackgroundTask createTask() {
        return null;
    }
}
