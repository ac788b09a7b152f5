/*
 * Dialog that fills the exam with generated data. A check box chooses whether a demo exam is
 * created first, and a number field sets how many results are filled in. The ExamFillTask returned
 * by getPanel reads both widgets from this dialog when it runs.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JSeparator;

public final class CheatDialog extends ActionDialog {

    NumberSpinner countField = UiFactory.createNumberField(20, 2000, null);
    JCheckBox newExamBox = new JCheckBox("neu anlegen", false);

    public CheatDialog() {
        super("Cheat");
        buildLayout();
    }

    public final String getErrorTitle() {
        return "Klaus Cheats";
    }

    public final JComponent createContent() {
        Box main = DialogUtils.createPaddedColumn();

        main.add(UiFactory.createLabel("Klausur anlegen", UiConstants.BOLD_LARGE_FONT));
        main.add(newExamBox);
        // Ticked while the layout is built; execute then sets the real state before each run.
        newExamBox.setSelected(true);
        main.add(new JSeparator(JSeparator.HORIZONTAL));
        main.add(UiFactory.createLabel("Klausuren ausfüllen", UiConstants.BOLD_LARGE_FONT));
        Box filler = Box.createHorizontalBox();
        filler.add(UiFactory.createLabel("Anzahl"));
        filler.add(countField.spinner);
        main.add(filler);
        main.add(Box.createVerticalGlue());

        return main;
    }

    public final String getActionCommand() {
        return null;
    }

    public final BackgroundTask getPanel() {
        return new ExamFillTask(this);
    }

    public final String getName() {
        return "Klausurdaten füllen";
    }

    public final void execute() {
        // Creating a new exam is offered and preselected only while the exam has no questions.
        // Once questions exist, the box is unticked and disabled, so the task fills the existing
        // exam.
        newExamBox.setEnabled(ExamPerspective.getAvailableQuestions().isEmpty());
        newExamBox.setSelected(ExamPerspective.getAvailableQuestions().isEmpty());
    }
}
