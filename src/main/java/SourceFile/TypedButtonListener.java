package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the dialog that creates a new element of one type in the exam designer, once the pending
 * edits are saved.
 */
final class TypedButtonListener implements ActionListener {

    private final KlausurView view;

    private final EditQuestionDialog editor;

    TypedButtonListener(KlausurView view, EditQuestionDialog editor) {
        this.view = view;
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (view.copyText(true)) {
            return;
        }
        ActionRunner.execute(editor);
    }
}
