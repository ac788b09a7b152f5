package SourceFile;

import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Editor of a sub-area (subject): its name and the area it belongs to. The parent can only be
 * chosen by the global coordination, that is while the root is the current subject; otherwise it
 * is fixed to the current subject.
 */
public class AreaEditor extends AbstractModelEditor {

    /** Whether the name field is shown. */
    protected final boolean showName;

    /** Whether the parent area can be chosen. */
    protected boolean parentEditable;

    /** The choice of the parent area; null while the parent is fixed. */
    protected JComboBox parentBox;

    protected TextField2 nameField;

    /** The area loaded into the editor, or null for a new one. */
    protected Subject area;

    public AreaEditor(boolean showName) {
        super(false);
        this.showName = showName;
        Subject current = AppContext.getCurrentSubject();
        parentEditable = current != null && current.equals(Subject.getRoot());
        initComponents();
        rebuildUi();
    }

    @Override
    public void initComponents() {
        nameField = UiFactory.createField(30, 100, this);
        if (parentEditable) {
            parentBox = new JComboBox();
            Subject root = Subject.getRoot();
            parentBox.addItem(root);
            for (Iterator it = Subject.loadActive(root).iterator(); it.hasNext(); ) {
                parentBox.addItem(it.next());
            }
        }
    }

    @Override
    protected void layoutComponents(JPanel panel) {
        if (showName) {
            panel.add(UiFactory.createLabel("Name:"));
            panel.add(nameField, growXConstraint);
        }
        if (parentBox != null) {
            panel.add(UiFactory.createLabel("Geh\u00f6rt zu:"));
            panel.add(parentBox, growXConstraint);
        }
    }

    @Override
    public void resetEditor() {
        enabled = false;
        area = null;
        nameField.setText("");
        if (parentBox != null && parentBox.getItemCount() > 0) {
            parentBox.setSelectedIndex(0);
        }
        enabled = true;
    }

    /**
     * The area the edited one belongs to: the chosen one, or the current subject when the parent
     * is fixed.
     */
    public final Subject getParentArea() {
        if (parentBox != null) {
            return (Subject) parentBox.getSelectedItem();
        }
        return area != null ? area.getParent() : AppContext.getCurrentSubject();
    }

    /**
     * Reads the area into the editor.
     */
    public void loadArea(Subject subject) {
        enabled = false;
        area = subject;
        nameField.setText(subject.getName());
        if (parentBox != null) {
            parentBox.setSelectedItem(subject.getParent());
        }
        enabled = true;
    }

    /**
     * Writes the name into the area. Subclasses also store what depends on the parent; the
     * current editable subject is the one whose values may be changed.
     */
    public void updateParent(Subject parent, Subject currentEditableSubject) {
        if (area != null && showName && nameField.getText().trim().length() > 0) {
            area.setName(nameField.getText().trim());
        }
    }

    @Override
    protected void setEditable2(boolean editable) {
        super.setEditable2(editable);
        nameField.setEditable(editable);
        if (parentBox != null) {
            parentBox.setEnabled(editable);
        }
    }

    @Override
    public void setItemObject(Object item) {
        loadArea((Subject) item);
    }

    @Override
    public String getLabel() {
        return "Teilbereich";
    }

    @Override
    public String getHint() {
        if (showName && nameField.getText().trim().length() == 0) {
            return "Bitte einen Namen f\u00fcr den Teilbereich angeben.";
        }
        return null;
    }

    @Override
    public JComponent getSelectorComponent() {
        return nameField;
    }
}
