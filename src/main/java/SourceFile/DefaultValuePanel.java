/*
 * Extends the localized value editor with a "Vorgabe nutzen" checkbox that decides whether the
 * inherited value fields can be edited for subject. setItem sets the checkbox from whether the
 * setting has a value for subject, then loads the values and applies editability.
 * DefaultToggleListener reapplies it on each toggle.
 */
package SourceFile;

import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

/**
 * Panel für Vorgaben.
 */
public final class DefaultValuePanel extends LocalizedValueEditor {
    /**
     * Objekt, auf das die Vorgabe angewendet wird.
     */

    public Subject subject;

    /**
     * Auswahlfeld, ob die Vorgabe zu nutzen ist.
     */
    public JCheckBox useDefaultCheckBox;

    public DefaultValuePanel(Subject subject) {
        super();
        this.subject = subject;
    }

    @Override
    protected final void layoutComponents(JPanel panel) {
        panel.add(UiFactory.createLabel("Vorgabe nutzen"));
        // growX(0f) keeps the checkbox from stretching in its cell.
        panel.add(useDefaultCheckBox, new CC().growX(0f));
        super.layoutComponents(panel);
    }

    @Override
    public final void setEditable2(boolean editable) {
        super.setEditable2(editable);
        // Keeps the checkbox enabled even when the fields are locked, so the default can always be
        // switched on again.
        useDefaultCheckBox.setEnabled(true);
    }

    @Override
    public final void initComponents() {
        super.initComponents();
        useDefaultCheckBox = UiFactory.createSelector(this, false);
        useDefaultCheckBox.addItemListener(new DefaultToggleListener(this));
    }

    @Override
    public final void setItem(Setting value) {
        enabled = false;
        // The enabled flag is false while the checkbox is set. The final setEditable2 call applies
        // the checkbox state again after super.setItem has run.
        useDefaultCheckBox.setSelected(value.hasValueFor(subject));
        enabled = true;
        super.setItem(value);
        setEditable2(useDefaultCheckBox.isSelected());
    }

    @Override
    protected final Map collectValues(Evaluation key) {
        // Values come from the evaluation key's own subject, not from the subject field.
        return item.getValues(key.getSubject());
    }

    @Override
    public final String getLabel() {
        return "Vorgabe";
    }

    @Override
    public final void setItemObject(Object object) {
        setItem((Setting) object);
    }

}
