/*
 * A dialog that asks for a semester id and, as its background task, builds an ImportTestTask. The
 * task is filled with the configured CampusNet URL, user and password plus the entered semester.
 * When the task finishes, its ImportTestListener shows the collected log.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import javax.swing.JComponent;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;

public final class ImportTestDialog extends ActionDialog {
    /**
     * Created in createContent, so getPanel can only run after the content has been built.
     */
    private TextField2 semesterField;

    public ImportTestDialog() {
        super("CampusNet-Importtest");
        this.initDialog();
    }

    @Override
    public final String getErrorTitle() {
        return "CampusNet-Importtest";
    }

    @Override
    public final String getActionCommand() {
        return null;
    }

    @Override
    public final BackgroundTask getPanel() {
        // The byte argument only selects the accessible constructor.
        ImportTestTask task = new ImportTestTask((byte) 0);
        String url = DefaultProperty.getValue("campusnet.url");
        String user = DefaultProperty.getValue("campusnet.user");
        String pass = DefaultProperty.getValue("campusnet.pass");
        // Per the field's label, an empty text asks for the current semester.
        String semester = this.semesterField.getText();
        task.request.url = url;
        task.request.user = user;
        task.request.password = pass;
        task.request.semesterId = semester;
        // The listener keeps the task so it can read the task's log once the run is finished.
        task.setFinishedListener(new ImportTestListener(this, task));
        return task;
    }

    public final String getName() {
        return "CampusNet-Importtest";
    }

    @Override
    public final void execute() {
    }

    @Override
    public final JComponent createContent() {
        this.semesterField = UiFactory.createFieldOfWidth(50);
        // Two columns per row: labels aligned right, then a gap, then the field column, which
        // grows and is aligned left.
        ScrollableMigPanel panel = new ScrollableMigPanel((new LC()).wrapAfter(2), (new AC()).align("right").gap().grow().align("left"));
        panel.add(UiFactory.createLabel("Semester-ID (leer f\u00fcr aktuelles):"));
        panel.add(this.semesterField);
        return panel;
    }
}
