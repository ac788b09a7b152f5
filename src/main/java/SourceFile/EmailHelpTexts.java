/*
 * Supplies the help HTML for a mail editor panel. Both the subject help and the body help join a
 * short German instruction with the same list of $$…$$ placeholders that can be used in the mail,
 * built through UiFactory.buildDescriptionHtml.
 */
package SourceFile;

import javax.swing.JDialog;

public final class EmailHelpTexts
extends MailEditorPanel {
    @Override
    protected final String getTextHelp() {
        // The body help and the subject help carry identical placeholder lists, so a placeholder
        // added or renamed must be changed in both strings or the two help texts drift apart.
        String text = "Im Text können folgende Variablen verwenden, um die E-Mail persönlicher zu gestalten:";
        return UiFactory.buildDescriptionHtml(text, null, "<li>$$veranstaltung$$ - Name der Veranstaltung</li><li>$$nummer$$ - Nummer der Veranstaltung</li><li>$$typ$$ - Typ der Veranstaltung</li><li>$$kategorie$$ - Kategorie der Veranstaltung</li><li>$$dozenten$$ - Namen aller Dozentinnen und Dozenten der Veranstaltung</li><li>$$tn$$ - Eingetragene Anzahl der Teilnehmenden</li><li>$$evaluation$$ - Kurzer Name der Evaluation (aus den Auswertungseinstellungen)</li><li>$$standort$$ - Standort</li><li>$$geschäftsbereich$$ - Geschäftsbereich</li><li>$$anzeigename$$ - Titel und Nachname oder Vor- und Nachname der Person</li><li>$$vorname$$ - Vorname der Person</li><li>$$nachname$$ - Nachname der Person</li><li>$$titel$$ - Titel der Person</li><li>$$sekretariat$$ - sekretariat</li><li>$$anrede$$ - Anrede</li>");
    }

    public EmailHelpTexts(MailTemplateRecord category, boolean gesetzt, JDialog parent, MailEditorContext context) {
        // The superclass receives category and parent, with the other arguments fixed to false,
        // false, true and null, so all instances share one setup.
        super(false, false, category, true, parent, null);
    }

    @Override
    protected final String getSubjectHelp() {
        String text = "Hier können Sie den Betreff der Email eintragen.";
        return UiFactory.buildDescriptionHtml(text, null, "<li>$$veranstaltung$$ - Name der Veranstaltung</li><li>$$nummer$$ - Nummer der Veranstaltung</li><li>$$typ$$ - Typ der Veranstaltung</li><li>$$kategorie$$ - Kategorie der Veranstaltung</li><li>$$dozenten$$ - Namen aller Dozentinnen und Dozenten der Veranstaltung</li><li>$$tn$$ - Eingetragene Anzahl der Teilnehmenden</li><li>$$evaluation$$ - Kurzer Name der Evaluation (aus den Auswertungseinstellungen)</li><li>$$standort$$ - Standort</li><li>$$geschäftsbereich$$ - Geschäftsbereich</li><li>$$anzeigename$$ - Titel und Nachname oder Vor- und Nachname der Person</li><li>$$vorname$$ - Vorname der Person</li><li>$$nachname$$ - Nachname der Person</li><li>$$titel$$ - Titel der Person</li><li>$$sekretariat$$ - sekretariat</li><li>$$anrede$$ - Anrede</li>");
    }
}
