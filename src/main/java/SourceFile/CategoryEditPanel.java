/*
 * Edits a category's name and its place in the order, with an "append at end" checkbox that exists
 * only when mode is 1. initComponents builds the widgets, layoutComponents places them,
 * createPartData turns the input into a Category2 for the current evaluation, and fillFrom loads
 * an existing one back into the fields. In mode 1 a checked box means append and gives position
 * -1; otherwise the spinner value is used. In other modes appendCheckBox stays null, so every use
 * of it is guarded by the mode check.
 */
package SourceFile;

import de.talvano.common.Stuff;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;

/**
 * Editor für Lehrveranstaltungstypen.
 *
 */

public final class CategoryEditPanel extends AbstractModelEditor {
    private JTextField nameField;
    /**
     * Package-visible so AppendToggleListener can enable or disable it.
     */
    NumberSpinner orderCombo;
    /**
     * Checkbox.
     */
    JCheckBox appendCheckBox;

    /**
     * Nutzungsart; bei 1 wird die Option "Am Ende einfügen" angeboten.
     */
    private int mode;

    /**
     * Konstruktor.
     *
     * @param mode Nutzungsart
     */
    public CategoryEditPanel(int mode) {
        super(false);
        // Must be set before initComponents, which decides by mode whether the checkbox is
        // created.
        this.mode = mode;
        initComponents();
        rebuildUi();
    }

    @Override
    public final void resetEditor() {
        nameField.setText("");
        if (mode == 1) {
            // Restores the same start state as initComponents: box checked, spinner off.
            appendCheckBox.setSelected(true);
            orderCombo.setEnabled(false);
        }
    }

    @Override
    protected final void layoutComponents(JPanel panel) {
        panel.add(UiFactory.createLabel("Name:"));
        panel.add(nameField);
        panel.add(UiFactory.createLabel("Reihenfolge:"));
        CC constraint = new CC();
        panel.add(orderCombo.spinner, constraint);
        if (mode == 1) {
            constraint.setSplit(2);
            panel.add(appendCheckBox);
        }
    }

    @Override
    public final void setEditable2(boolean editable) {
        super.setEditable2(editable);
        nameField.setEditable(editable);
        orderCombo.setEnabled(editable);
        if (mode == 1) {
            appendCheckBox.setEnabled(editable);
        }
    }

    @Override
    public final void initComponents() {
        nameField = UiFactory.createField(60, 50, this);
        orderCombo = UiFactory.createNumberField(0, 10000, null);
        if (mode == 1) {
            appendCheckBox = UiFactory.createCheckBox("Am Ende einfügen", true);
            orderCombo.setEnabled(false); // standardmäßig Checkbox markiert, also Spinner deaktiviert
            appendCheckBox.addItemListener(new AppendToggleListener(this));
        }
    }

    public final Category2 createPartData() {
        int position;
        // Example: mode 1 with the box checked gives -1 whatever the spinner shows; mode 0, or an
        // unchecked box, gives the spinner value, such as 3.
        if (mode == 1 && appendCheckBox.isSelected()) {
            position = -1;
        } else {
            position = orderCombo.getIntValue();
        }
        return new Category2(nameField.getText(),
                AppContext.getCurrentEvaluation(), position);
    }

    public final void fillFrom(Category2 data) {
        // The inherited enabled flag is false while the fields are filled; the append checkbox is
        // not touched here.
        enabled = false;
        nameField.setText(data.name);
        orderCombo.setValue(data.sequence);
        enabled = true;
    }

    @Override
    public final String getLabel() {
        return "Kategorie";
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
