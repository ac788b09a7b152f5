/*
 * Editor for a project name, with one text field. initComponents creates the field and must run
 * before layoutComponents, resetEditor or setProject, which all use it. setItemObject expects an
 * Evaluation and loads its name and subject through setProject.
 */
package SourceFile;

import de.talvano.common.Stuff;

import javax.swing.JComponent;
import javax.swing.JPanel;

public final class ProjectNameEditor extends AbstractModelEditor {
    public TextField2 nameField;

    private Subject project;

    @Override
    public final void resetEditor() {
        nameField.setText(null);
    }

    @Override
    protected final void layoutComponents(JPanel panel) {
        panel.add(UiFactory.createLabel("Name:"));
        panel.add(nameField);
    }

    @Override
    public final void initComponents() {
        nameField = UiFactory.createField(60, 60, this);
    }

    public final void setProject(Evaluation item) {
        // The inherited enabled flag is false only while the field is being filled, the same
        // pattern loadArea uses in SubAreaTypeOptionPanel.
        enabled = false;
        nameField.setText(item.getName());
        project = item.getSubject();
        enabled = true;
    }

    @Override
    public final String getLabel() {
        return "Projekt"; //$NON-NLS-1$
    }

    @Override
    public final String getHint() {
        // The hint comes from Stuff.checkRequired, applied to the current text with "Name" as the
        // field label.
        return Stuff.checkRequired(nameField.getText(), "Name"); //$NON-NLS-1$
    }

    @Override
    public final JComponent getSelectorComponent() {
        return nameField;
    }

    @Override
    public final void setEditable2(boolean editable) {
        super.setEditable2(editable);
        nameField.setEditable(editable);
    }

    @Override
    public final void setItemObject(Object item) {
        setProject((Evaluation) item);
    }
}
