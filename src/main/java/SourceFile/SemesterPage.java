/*
 * First wizard page; it asks for a semester ID and passes it to an ImportDataTask through the
 * shared ImportState.
 */
package SourceFile;

import java.awt.Component;

import net.miginfocom.layout.LC;

public final class SemesterPage extends WizardPage {

    private ImportDataTask task;
    private TextField2 semesterIdField;
    private ScrollableMigPanel panel;

    @Override
    public final String getTitle() {
        return "Semester wählen";
    }

    @Override
    public final Component getComponent() {
        // Built once and reused; the field starts empty, which the label describes as the current
        // semester.
        if (this.panel == null) {
            this.panel = new ScrollableMigPanel((new LC()).wrapAfter(2));
            this.panel.add(UiFactory.createLabel("Semester-ID (leer für aktuelles):"));
            this.semesterIdField = UiFactory.createField(20, 20);
            this.panel.add(this.semesterIdField);
            this.semesterIdField.setText("");
        }
        return this.panel;
    }

    @Override
    public final String getErrorMessage() {
        return null;
    }

    @Override
    public final BackgroundTask createTask() {
        // One task is reused across calls. getComponent must have run first, because the field is
        // read here.
        if (this.task == null) {
            this.task = new ImportDataTask();
        }
        ((ImportState) this.data).semesterName = this.semesterIdField.getText();
        this.task.data = (ImportState) this.data;
        return this.task;
    }
}
