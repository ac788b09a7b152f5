/*
 * Presents a questionnaire settings panel as a wizard page. The panel is built once in the
 * constructor from the person history options and the evaluation of the current result context.
 * prepare reloads the panel's data each time the page is prepared, and getComponent always returns
 * that same instance. The page neither validates input nor writes anything into the wizard data.
 */
package SourceFile;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;

import org.apache.log4j.Logger;

/**
 * Page for the evaluation settings.
 */
public class EvalSettingsPage extends WizardPage {
    /** Logger. */
    private static final Logger LOG = Logger.getLogger(EvalSettingsPage.class);

    /** EvalSettingsPanel. */
    private QuestionnaireDialog panel;
    /** Parent dialog. */
    private Dialog dialog;

    /**
     * EvalSettingsPage.
     *
     * @param dialog Dialog.
     */
    public EvalSettingsPage(Dialog dialog) {
        this.dialog = dialog;
        panel = new QuestionnaireDialog(PersonHistoryOptions.getInstance(), dialog, AppContext.getResultContext().getEvaluation());
        // Preferred and minimum size are both fixed at 750 by 300, so layouts that honour the
        // minimum cannot shrink the panel below it.
        panel.setPreferredSize(new Dimension(750, 300));
        panel.setMinimumSize(new Dimension(750, 300));
    }

    /** {@inheritDoc} */
    @Override
    public final String getTitle() {
        return "Einstellungen zur Auswertung";
    }

    /** {@inheritDoc} */
    @Override
    public final void prepare() {
        panel.reloadData();
    }

    /** {@inheritDoc} */
    @Override
    public final Component getComponent() {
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
