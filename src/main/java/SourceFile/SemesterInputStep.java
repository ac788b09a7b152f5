/*
 * A wizard page with one field for the semester id. createTask writes that id to the wizard's
 * ImportData2 as its title and hands the same ImportData2 to a CampusNetImportTask that is created
 * once and reused.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.JTextField;

import net.miginfocom.layout.LC;

public final class SemesterInputStep extends WizardPage {
    private CampusNetImportTask importTask;
    private JTextField semesterField;
    private ScrollableMigPanel panel;

    @Override
    public final Component getComponent() {
        // Built once; semesterField exists only after this has run, and createTask relies on it.
        if (this.panel == null) {
            this.panel = new ScrollableMigPanel((new LC()).wrapAfter(2));
            this.panel.add(UiFactory.createLabel("Semester-ID (leer für aktuelles):"));
            this.semesterField = UiFactory.createField(20, 20);
            this.panel.add(this.semesterField);
            this.semesterField.setText("");
        }
        return this.panel;
    }

    @Override
    public final String getErrorMessage() {
        return null;
    }

    @Override
    public final BackgroundTask createTask() {
        // The same task is reused for each run; execute resets the result lists it fills.
        if (this.importTask == null) {
            this.importTask = new CampusNetImportTask();
        }

        ((ImportData2) this.data).title = this.semesterField.getText();
        // The task writes its results into this shared data object, which the later wizard pages
        // read.
        this.importTask.settings = (ImportData2) this.data;
        return this.importTask;
    }

    @Override
    public final String getTitle() {
        return "Semester wählen";
    }
}
