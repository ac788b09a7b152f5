/*
 * Menu action that creates a lecturer user account for the targeted person. format2 returns a
 * German error text when the person already has a linked account or lacks a valid e-mail address,
 * and null when both checks pass.
 */
package SourceFile;

import de.talvano.common.Stuff;

public final class TeacherAccountAction extends ActionBase {

    @Override
    public final String getCommandName() {
        return "Dieser Person einen Dozenten-Account einrichten";
    }

    @Override
    public final void execute() {
        // The action's target must be a Person, or the cast fails.
        User.createForPerson((Person)target);
    }

    @Override
    public final String getName() {
        return "Dozenten-Konto anlegen";
    }

    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }

    @Override
    public final String format2(Object p) {
        String err = null;
        Person subject = (Person)p;
        // The account check comes first, so an already-linked person gets that message even if the
        // e-mail address is also invalid.
        if (subject.userLink.isLinked()) {
            err = "Diese Person hat bereits ein Konto.";
        }
        else if (!Stuff.isValidEmail(subject.getEmail())) {
            err = "Für ein Dozenten-Konto benötigt man eine gültige E-Mail-Adresse.";
        }
        return err;
    }

}
