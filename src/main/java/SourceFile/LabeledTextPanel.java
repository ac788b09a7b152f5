/*
 * A form field made of a label, a text field and an optional help button, bound to one
 * DefaultProperty. The constructor shows the property's value. saveValue writes edited text back
 * only when it differs. clear reloads the property and shows its stored value. YesNoPanel extends
 * this class and replaces the component and the save logic.
 */
package SourceFile;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Panel mit Bezeichnung und Textfeld.
 */
public class LabeledTextPanel implements FormField {
    private DefaultProperty value;

    protected JLabel label = UiFactory.createLabel("");
    private TextField2 textField = UiFactory.createFieldOfWidth(20);
    private JButton helpButton;

    /**
     * Konstruktor.
     *
     * @param property Eigenschaft
     * @param label Bezeichnung
     */
    public LabeledTextPanel(DefaultProperty property, String label) {
        this(property, label, null);
    }

    /**
     * Konstruktor.
     *
     * @param property Eigenschaft
     * @param label Bezeichnung
     * @param description Beschreibung
     */
    public LabeledTextPanel(DefaultProperty property, String label, String description) {
        value = property;
        this.label.setText(label);
        textField.setText(property.getValue());
        if (description != null) {
            // Without a description helpButton stays null, and getEditor then returns null.
            helpButton = UiFactory.createNamedButton("Hilfe", description);
        }
    }

    @Override
    public void saveValue(boolean b) {
        // Nur gesetzt, wenn Statusunterschied besteht
        if (!Messages.equalsCollated(textField.getText(), value.getValue())) {
            // The comparison uses the untrimmed text but the trimmed text is stored. For example,
            // "abc " against a stored "abc" differs, so "abc" is written again.
            value.setValue(textField.getText().trim());
            value.writeChanges();
        }
    }

    @Override
    public final JLabel getLabel() {
        return label;
    }

    @Override
    public JComponent getComponent() {
        return textField;
    }

    @Override
    public final JComponent getEditor() {
        return helpButton;
    }

    @Override
    public void clear() {
        // Fetches the property anew by key and subject, so edits that were not saved are
        // discarded.
        value = DefaultProperty.get(value.getKey(), value.getSubject());
        textField.setText(value.getValue());
    }

    @Override
    public String getTitle() {
        return value.getKey();
    }

    public void commitNow() {
        saveValue(true);
    }
}
