/*
 * Dialog whose background task sends the Eena import test to the address stored as "eena.url",
 * using the semester id read from semesterField. Running that task produces a log, and the
 * finished listener turns the log into a result dialog.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;

public final class EenaImportTestDialog extends ActionDialog {
    private TextField2 semesterField;

    @Override
    public final BackgroundTask getPanel() {
        // The byte argument is ignored; it only reaches the task's private constructor.
        EenaImportTestTask task = new EenaImportTestTask((byte)0);
        String url = DefaultProperty.getValue("eena.url");
        String semesterId = this.semesterField.getText();
        task.client.url = url;
        task.client.semesterId = semesterId;
        // The listener gets this task, so the log it wrote can be shown afterwards.
        task.setFinishedListener(new EenaImportTestFinishedListener(this, task));
        return task;
    }

    @Override
    public final String getName() {
        return "Musterschule-Importtest";
    }

    @Override
    public final void execute() {
    }

    @Override
    public final String getErrorTitle() {
        return "Musterschule-Importtest";
    }

    public EenaImportTestDialog() {
        super("Musterschule-Importtest");
        this.buildLayout();
    }

    @Override
    public final JComponent createContent() {
        // semesterField is only assigned here, so getPanel throws NullPointerException if it runs
        // before this method.
        this.semesterField = UiFactory.createFieldOfWidth(50);
        // The panel has two columns: the first is right-aligned, and the second grows and is
        // left-aligned.
        ScrollableMigPanel center = new ScrollableMigPanel(new LC().wrapAfter(2), new AC().align("right").gap().grow().align("left"));
        center.add(new JLabel("Importtest starten"));
        return center;
    }

    @Override
    public final String getActionCommand() {
        return null;
    }

}
