/*
 * Copies person data from a source subject chosen in IngeoImportDialog into the current subject.
 * Persons of the current subject are matched to source persons by name and first name. Each match
 * receives the source's additional text and a secretariat with the same location in the current
 * subject, and is then saved. If the copy-all box is ticked, source persons without a match that
 * are not archived are also created in the current subject. Progress goes to standard output only.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.Vector;

final class IngeoImportTask extends BackgroundTask {

    private IngeoImportDialog dialog;

    IngeoImportTask(IngeoImportDialog dialog) {
        this.dialog = dialog;
    }

    public final void execute() {
        Vector ingeoPersons = Person.loadAllForSubject((Subject) dialog.ingeoSubjectBox.getSelectedItem());
        Vector klausPersons = Person.loadAllForSubject(AppContext.getCurrentSubject());
        // The first pass only updates persons already in the current subject; unmatched ones are
        // logged and left unchanged.
        for (int i = 0; i < klausPersons.size(); i++) {
            Person klausPerson = (Person) klausPersons.elementAt(i);
            Person ingeoPerson;
            if ((ingeoPerson = findMatchingPerson(ingeoPersons, klausPerson)) != null) {
                klausPerson.setAdditional(ingeoPerson.getAdditional());
                Secretariat s = ensureSek(ingeoPerson.getSecretariat());
                klausPerson.setSecretariat(s);
                System.out.println("For " + klausPerson.getFormattedName() + ", set sek to " + s.getLocation() + " and zusatz to " + ingeoPerson.getAdditional());
                klausPerson.save();
            } else {
                System.out.println("** could not find data for " + klausPerson.getFormattedName());
            }
        }
        if (dialog.copyAllBox.isSelected()) {
            for (int i = 0; i < ingeoPersons.size(); i++) {
                Person ingeoPerson = (Person) ingeoPersons.elementAt(i);
                Person klausPerson;
                if ((klausPerson = findMatchingPerson(klausPersons, ingeoPerson)) == null && !ingeoPerson.getArchived()) {
                    Secretariat s = ensureSek(ingeoPerson.getSecretariat());
                    // The new participant takes its data from the source person, but the subject
                    // is the current one and the language is the default language. The archived
                    // flag is always false here, since archived persons are skipped.
                    ParticipantInfo eval = new ParticipantInfo(ingeoPerson.getEmail(), ingeoPerson.getName14(), ingeoPerson.getFirstName(),
                            s, ingeoPerson.getAdditional(), ingeoPerson.getResultsPublic(),
                            ingeoPerson.getArchived(), AppContext.getCurrentSubject(),
                            ingeoPerson.getTitle(), Language.getDefaultLanguage(), null);
                    Person.create(eval);
                    System.out.println("duplicated person " + ingeoPerson.getFormattedName());
                } else {
                    System.out.println("** not duplicating, already there " + ingeoPerson.getFormattedName());
                }
            }
        }
        System.out.println("done\n\n");
    }

    /**
     * Secretariats are matched by location only. The current subject's secretariat with the
     * source's location is reused, or created when missing, so persons sharing a location share
     * one secretariat.
     */
    private static Secretariat ensureSek(Secretariat sek) {
        Secretariat result;
        if ((result = Secretariat.find(sek.getLocation(), AppContext.getCurrentSubject())) == null) {
            result = Secretariat.create(sek.getLocation(), AppContext.getCurrentSubject());
            System.out.println("new sek " + sek.getLocation());
        }
        return result;
    }

    /**
     * Returns the first person whose name and first name both equal the given person's. Comparison
     * is exact and case-sensitive, and null means no match.
     */
    private static Person findMatchingPerson(Vector persons, Person person) {
        for (int i = 0; i < persons.size(); i++) {
            Person other = (Person) persons.elementAt(i);
            if (other.getName14().equals(person.getName14())) {
                if (other.getFirstName().equals(person.getFirstName())) {
                    return other;
                }
            }
        }
        return null;
    }

    public final String getName() {
        return "import ingeo";
    }

    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }
}
