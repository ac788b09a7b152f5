/*
 * Edits one person in a Swing form: initComponents builds the text fields and the results-public
 * check box, layoutComponents adds them to a panel as label and field pairs, fillFrom copies a
 * Person into them and createPartData reads them back as a ParticipantInfo. resetEditor clears the
 * fields, and setEditable2 locks or unlocks all of them together. getHint reports a missing last
 * name. getSelectedSecretariat is the hook a subclass overrides to put a secretariat into the
 * created data.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor for the data of a person (lecturer): title, names, e-mail address, addition and whether
 * results may be published.
 */
public class PersonEditPanel extends AbstractModelEditor {

    private JTextField titleField;
    private JTextField firstNameField;
    private JTextField lastNameField;
    private JTextField emailField;
    private JTextField additionField;
    private JCheckBox resultsPublicCheck;

    public PersonEditPanel() {
        super(false);
        // The fields are created before rebuildUi, so every method that reads them finds them set.
        initComponents();
        rebuildUi();
    }

    @Override
    public void initComponents() {
        titleField = UiFactory.createField(20, 30, this);
        firstNameField = UiFactory.createField(40, 100, this);
        lastNameField = UiFactory.createField(40, 100, this);
        emailField = UiFactory.createField(40, 100, this);
        additionField = UiFactory.createField(40, 40, this);
        // Starts ticked, the same state resetEditor restores.
        resultsPublicCheck = UiFactory.createCheckBox("Ergebnisse öffentlich", true);
    }

    @Override
    protected void layoutComponents(JPanel panel) {
        panel.add(UiFactory.createLabel("Titel:"));
        panel.add(titleField, growXConstraint);
        panel.add(UiFactory.createLabel("Vorname:"));
        panel.add(firstNameField, growXConstraint);
        panel.add(UiFactory.createLabel("Nachname:"));
        panel.add(lastNameField, growXConstraint);
        panel.add(UiFactory.createLabel("E-Mail:"));
        panel.add(emailField, growXConstraint);
        panel.add(UiFactory.createLabel("Zusatz:"));
        panel.add(additionField, growXConstraint);
        // The empty label fills the label cell, so the check box lines up with the fields above
        // it.
        panel.add(UiFactory.createLabel(""));
        panel.add(resultsPublicCheck);
    }

    @Override
    public void resetEditor() {
        titleField.setText("");
        firstNameField.setText("");
        lastNameField.setText("");
        emailField.setText("");
        additionField.setText("");
        resultsPublicCheck.setSelected(true);
    }

    @Override
    public void setEditable2(boolean editable) {
        super.setEditable2(editable);
        titleField.setEditable(editable);
        firstNameField.setEditable(editable);
        lastNameField.setEditable(editable);
        emailField.setEditable(editable);
        additionField.setEditable(editable);
        // A check box has no editable state, so it is disabled instead.
        resultsPublicCheck.setEnabled(editable);
    }

    /**
     * Shows the data of the person.
     */
    public final void fillFrom(Person person) {
        // enabled is false only while these fields are set, so code that checks it can skip these
        // changes made by the program.
        enabled = false;
        titleField.setText(Stuff.normalize(person.getTitle()));
        firstNameField.setText(Stuff.normalize(person.getFirstName()));
        lastNameField.setText(Stuff.normalize(person.getName14()));
        emailField.setText(Stuff.normalize(person.getEMail()));
        additionField.setText(Stuff.normalize(person.getAdditional()));
        // A null flag on the person shows as unticked.
        resultsPublicCheck.setSelected(Boolean.TRUE.equals(person.getResultsPublic()));
        enabled = true;
    }

    /**
     * The secretariat the new person belongs to; none here.
     */
    protected Secretariat getSelectedSecretariat() {
        // PersonForm overrides this with the secretariat chosen in its box, and createPartData
        // picks that up.
        return Secretariat.none;
    }

    /**
     * The entered data of a person of the current subject, not archived. Texts are trimmed.
     */
    public final ParticipantInfo createPartData() {
        return new ParticipantInfo(emailField.getText().trim(), lastNameField.getText().trim(),
                firstNameField.getText().trim(), getSelectedSecretariat(), additionField.getText().trim(),
                Boolean.valueOf(resultsPublicCheck.isSelected()), Boolean.FALSE, AppContext.getCurrentSubject(),
                titleField.getText().trim(), Language.getDefaultLanguage(), null);
    }

    @Override
    public String getLabel() {
        return "Person";
    }

    @Override
    public String getHint() {
        // Only the last name is required; every other field may stay empty.
        return Stuff.checkRequired(lastNameField.getText(), "Nachname");
    }

    @Override
    public JComponent getSelectorComponent() {
        return lastNameField;
    }
}
