/*
 * Opens a preview dialog for the current evaluation's questionnaire, reached through a login URL
 * built for it.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows a preview of the questionnaire.
 */
final class PreviewListener implements ActionListener {
    /** parent */
    private WebSettingsPanel owner;

    /**
     * Constructor
     * @param panel parent
     */
    PreviewListener(WebSettingsPanel panel) { owner = panel; }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // The URL is derived from the evaluation that is current at click time, not when the
        // listener was made.
        final String loginUrl =
                QuestorUrls.loginUrlWithText("vorschau", AppContext.getCurrentEvaluation());

        QuestionnairePage.showPreviewDialog(loginUrl, true);
    }
}
