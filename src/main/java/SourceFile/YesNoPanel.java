/*
 * A yes/no pair of radio buttons for a boolean DefaultProperty, built on LabeledTextPanel but
 * showing the buttons in place of its text field. The buttons share a ButtonGroup, so one of them
 * is selected at a time. The yes button's state is the value: it is set from isTrue on
 * construction and on clear, and read by saveValue. Item events of the yes button go through
 * ToggleForwardListener to every entry of listeners.
 */
package SourceFile;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Panel mit Bezeichnung und Auswahlfeld.
 */
public final class YesNoPanel extends LabeledTextPanel {
    /**
     * This panel's own reference to the property, used by every override here instead of the
     * superclass field.
     */
    private DefaultProperty value2;

    private JRadioButton yesButton = UiFactory.createRadioButton(
            Messages.getDefaultMessage("generic.yes", new Object[0]),
            (String) null, true
    );
    private JRadioButton noButton = UiFactory.createRadioButton(
            Messages.getDefaultMessage("generic.no", new Object[0]),
            (String) null, true
    );
    private JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    /**
     * Raw list; each entry must be an ItemListener.
     */
    List listeners = new ArrayList();

    /**
     * Konstruktor.
     *
     * @param property Eigenschaft
     * @param label Bezeichnung
     */
    public YesNoPanel(DefaultProperty property, String label) {
        this(property, label, null);
    }

    /**
     * Konstruktor.
     *
     * @param property Eigenschaft
     * @param label Bezeichnung
     * @param description Beschreibung
     */
    private YesNoPanel(DefaultProperty property, String label, String description) {
        super(property, label, null);
        final ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(yesButton);
        buttonGroup.add(noButton);
        buttonPanel.add(yesButton);
        buttonPanel.add(noButton);
        value2 = property;
        this.label.setText(label);
        final boolean checked = property.isTrue();
        yesButton.setSelected(checked);
        noButton.setSelected(!checked);
        // Choosing no deselects yes through the group, so the yes button fires an event for either
        // choice.
        yesButton.addItemListener(new ToggleForwardListener(this));
    }

    @Override
    public final void saveValue(boolean enabled) {
        // Nur gesetzt, wenn Statusunterschied besteht
        final boolean changed = value2.isTrue() != yesButton.isSelected();
        // Writes only when the selection differs from the stored boolean.
        if (changed) {
            value2.setBoolean(yesButton.isSelected());
            value2.writeChanges();
        }
    }

    @Override
    public final JComponent getComponent() {
        return buttonPanel;
    }

    @Override
    public final void clear() {
        // Reloads the property by key and subject and resets both buttons, discarding an unsaved
        // choice.
        value2 = DefaultProperty.get(value2.getKey(), value2.getSubject());
        final boolean checked = value2.isTrue();
        yesButton.setSelected(checked);
        noButton.setSelected(!checked);
    }

    @Override
    public final String getTitle() {
        return value2.getKey();
    }

    @Override
    public final void commitNow() {
        saveValue(true);
    }
}
