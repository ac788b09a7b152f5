/*
 * Import wizard for people from a delimiter-separated text file. It supplies its base class with
 * the importer, a help-page key, the help text shown to the user, the preview table and the dialog
 * title.
 */
package SourceFile;

import java.util.List;

public final class PersonCsvImport extends AbstractImportWizard {
    private PersonCsvImportTask importer;

    @Override
    protected AbstractCsvImporter createHeader() {
        // One importer instance is created lazily and reused. Its subject is refreshed from the
        // current context on every call, so a subject change between calls is picked up.
        if (this.importer == null) {
            this.importer = new PersonCsvImportTask();
        }
        this.importer.subject = AppContext.getCurrentSubject();
        return importer;
    }

    @Override
    protected String showPage() {
        return "import.personen";
    }

    @Override
    protected String currentPage() {
        // The help text describes one record per line: title, first name, last name, e-mail and an
        // optional external ID. It says a repeated external ID updates the existing person instead
        // of creating a second one. The base class's instruction text is appended at the end.
        return "<html><h2>Dateiformat f\u00fcr den Import</h2>" +
                "Unterst\u00fctzt wird eine Textdatei, in der die Werte mit einem " +
                "Trennzeichen (Standard: Semikolon ';') getrennt sind, " +
                "das Standardtrennsymbol f\u00fcr Zeichenketten ist '\"'." +
                "<p>Jede Zeile muss wie folgt formatiert sein:<br>" +
                "<b>Titel;Vorname;Nachname;E-Mail;Externe ID</b><br>" +
                "Die letzte Spalte (externe ID) kann weggelassen werden. Wenn" +
                " Sie existiert, merkt sich das Programm diese ID zur Person." +
                " Werden sp\u00e4ter \u00fcber diesen Assistenten erneut Personen" +
                " importiert, und dieselbe ID wird verwendet, so werden" +
                " Personen mit gleicher ID nicht neu" +
                " (und damit doppelt) angelegt, sondern die im System" +
                " vorhandene Person wird aktualisiert. Nutzen Sie externe" +
                " IDs, wenn die Personendaten aus einem anderen System kommen." +
                "<br>Beispiele f\u00fcr g\u00fcltige Zeilen:<ul>" +
                "<li>Dr.;Michaela;Musterfrau;michaela@uni.de</li>" +
                "<li>;Klaus;M\u00fcller;</li>" +
                "<li>;Petra;Schmidt;schmidt@web.de;schmidt</li>" +
                "<li>Dr.;Hans;Schmidt;;</li>" +
                "</ul>" + getInstruction() + "</html>";
    }

    /**
     * Builds the preview table by delegating to PersonCsvImportTask.
     */
    @Override
    protected String joinValues(List entries) {
        return PersonCsvImportTask.buildTable(entries);
    }

    @Override
    public String getDialogTitle() {
        return "CSV-Import von Personen";
    }
}
