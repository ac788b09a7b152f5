/*
 * Dialog that adds a person. validate3 checks the panel's data for a last name and for length
 * limits; when these pass, it creates the person, stores it in the public person field and refills
 * or resets the panel. beforeShow clears both the panel and that field before each display.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Dialog, um Personen hinzuzufügen.
 */
public final class PersonDialog extends ZensusDialog {

    public PersonDialog() {
        // Field initializers have run by now, so personPanel exists when buildLayout is called.
        buildLayout();
    }

    private PersonEditPanel personPanel = new PersonEditPanel();

    @Override
    public final JComponent createContent() {
        return personPanel.getComponent();
    }

    @Override
    public final boolean validate3() {
        ParticipantInfo p = personPanel.createPartData();

        // The last name is the only required field; the other fields are checked only for length.
        if (Stuff.isEmpty(p.lastName, true)) {
            JOptionPane.showMessageDialog(this,
                "Die Person muß mindestens einen Nachnamen haben.", "Fehler",
                JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // u. U. festgelegte maximale Stringlänge überschritten
        if (p.lastName.length() > 100) {
            JOptionPane.showMessageDialog(this,
                "Der Nachname darf maximal 100 Zeichen enthalten.");
            return false;
        }
        // Limits are checked in order and only the first violation is reported; for example, a
        // 120-character last name is reported even if the title is also too long.
        if (p.firstName.length() > 100) {
            JOptionPane.showMessageDialog(this,
                "Der Vorname darf maximal 100 Zeichen enthalten.");
            return false;
        }
        if (p.key.length() > 100) {
            JOptionPane.showMessageDialog(this,
                "Die eMailadresse darf maximal 100 Zeichen enthalten.");
            return false;
        }
        if (p.email.length() > 40) {
            JOptionPane.showMessageDialog(this,
                "Der Zusatz darf maximal 40 Zeichen enthalten.");
            return false;
        }
        if (p.title.length() > 30) {
            JOptionPane.showMessageDialog(this,
                "Der titel darf maximal 30 Zeichen enthalten.");
            return false;
        }
        // Eintragen versuchen
        person = Person.create(p);
        // validate3 returns true whether or not Person.create succeeded; on failure the editor is
        // reset and person stays null.
        if (person != null) {
            MessageBus
                .reportInfo("Person \"" + person.getFormattedName()
                    + "\" erfolgreich angelegt");
            // After creation the panel shows the stored person's data.
            personPanel.fillFrom(person);
        } else {
            personPanel.resetEditor();
        }

        return true;
    } // validate

    @Override
    public final String getDialogTitle() {
        return "Neue Person hinzufügen";
    }

    /**
     * Holds the person created by the last successful validation, and beforeShow resets it to
     * null.
     */
    public Person person;

    @Override
    public final void beforeShow() {
        personPanel.resetEditor();
        person = null;
    }
}
