package SourceFile;

import javax.swing.JComponent;

/**
 * View of the universal token of the current evaluation: its text, validity and call link, with
 * the controls to change, activate and deactivate it.
 */
public final class UniversalTokenPanel extends AbstractView {

    private EvalPageEditor editor;

    @Override
    protected JComponent createContent() {
        editor = new EvalPageEditor();
        editor.loadSettings(AppContext.getCurrentEvaluation());
        return editor.panel;
    }

    /** Shows the token again when the view is entered, e.g. after another evaluation was opened. */
    @Override
    public void onEnter() {
        super.onEnter();
        if (editor != null) {
            editor.loadSettings(AppContext.getCurrentEvaluation());
        }
    }

    protected String getTitle() {
        return "Universaltoken";
    }
}
