package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the dialog that restricts which point values may be given for a free text question.
 */
final class TimeLimitListener implements ActionListener {

    private final ExamFreeTextEditor editor;

    TimeLimitListener(ExamFreeTextEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        editor.pointsRestrictor.showDialog();
    }
}
