package SourceFile;

import de.talvano.common.Stuff;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor for a course type: its internal name and the name shown in the portal and on reports.
 */
public final class EventTypeEditPanel extends AbstractModelEditor {

    private JTextField nameField;
    private JTextField displayNameField;

    /** The type last shown; its paper setting is kept when the data is written back. */
    private CourseType shown;

    public EventTypeEditPanel() {
        super(false);
        initComponents();
        rebuildUi();
    }

    @Override
    public final void initComponents() {
        nameField = UiFactory.createField(30, 30, this);
        displayNameField = UiFactory.createField(30, 30, this);
    }

    @Override
    protected final void layoutComponents(JPanel panel) {
        panel.add(UiFactory.createLabel("Interner Name:"));
        panel.add(nameField, growXConstraint);
        panel.add(UiFactory.createLabel("Anzeigename:"));
        panel.add(displayNameField, growXConstraint);
    }

    @Override
    public final void resetEditor() {
        shown = null;
        nameField.setText("");
        displayNameField.setText("");
    }

    @Override
    public final void setEditable2(boolean editable) {
        super.setEditable2(editable);
        nameField.setEditable(editable);
        displayNameField.setEditable(editable);
    }

    /**
     * Shows the names of the course type.
     */
    public final void loadEventType(CourseType type) {
        enabled = false;
        shown = type;
        nameField.setText(type.getName18());
        displayNameField.setText(type.getDisplayName());
        enabled = true;
    }

    /**
     * The entered names, for the current evaluation. A blank display name falls back to the name.
     */
    public final EventType createPartData() {
        String name = nameField.getText().trim();
        String displayName = displayNameField.getText().trim();
        EventType data = new EventType(name, Stuff.isEmpty(displayName, true) ? name : displayName,
                AppContext.getCurrentEvaluation());
        if (shown != null) {
            data.pqsId = shown.getPqs();
        }
        return data;
    }

    @Override
    public final String getLabel() {
        return "Veranstaltungstyp";
    }

    @Override
    public final String getHint() {
        return Stuff.checkRequired(nameField.getText(), "Name");
    }

    @Override
    public final JComponent getSelectorComponent() {
        return nameField;
    }
}
