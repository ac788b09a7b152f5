/*
 * Provides the wizard for importing matriculation numbers for the sliding clause. It builds no
 * importer of its own: createHeader returns the one given to the constructor. The currentPage text
 * describes one number per line. joinValues renders the imported list as an HTML table with one
 * row per element, showing each element's getKvvId value and its lecturer's first and last name.
 */
package SourceFile;

import java.util.Iterator;
import java.util.List;

/**
 * Import-Dialog für Matrikelnummern zur Gleitklausel.
 */
public final class MatrikelImportClause extends AbstractImportWizard {

    /** CSV-Importer. */
    private AbstractCsvImporter source;

    /**
     * Erstellt ein Objekt mit dem angegebenen Importer.
     * 
     * @param source Importer
     */
    public MatrikelImportClause(AbstractCsvImporter source) {
        super();
        // Not checked for null; createHeader hands out exactly this object on every call.
        this.source = source;
    } // MatrikelImportClause(AbstractCsvImporter)

    /**
     * @return der übergebene Importer
     * @see SourceFile.AbstractImportWizard#createHeader()
     */
    @Override
    protected final AbstractCsvImporter createHeader() {
        return source;
    } // createHeader()

    /**
     * @return import.aaclause.matrikel
     * @see SourceFile.AbstractImportWizard#showPage()
     */
    @Override
    protected final String showPage() {
        return "import.aaclause.matrikel";
    } // showPage()


    /**
     * @return HTML-String für die Anzeige der Datei-Struktur
     * @see SourceFile.AbstractImportWizard#currentPage()
     */
    @Override
    protected final String currentPage() {
        return "<html><h2>Dateiformat für den Import</h2>"
               + "Unterstützt wird eine Textdatei, in der die Werte durch ein "
               + "Trennsymbol, als Standard ist das Semikolon ';' eingestellt, "
               + "getrennt sind, das Standardtrennsymbol für Zeichenketten ist '\"'."
               + "<p>Jede Zeile sollte wie folgt"
               + " formatiert sein:<br><b>Matrikelnummer</b><br>"
               + "<br>Beispiel für gültige Zeilen:"
               + "<ul><li>332561</li></ul>"
               + "<p>Eine solche CSV-Datei können Sie mit jedem gängigen"
               + " Tabellenkalkulationsprogramm, wie z.B. MS Excel, erzeugen.</html>";
    } // currentPage()
    
    
    /**
     * @return HTML-Tabelle mit den Matrikelnummern
     * @see SourceFile.AbstractImportWizard#joinValues(List)
     */
    @Override
    protected final String joinValues(List list) {
        StringBuffer result = new StringBuffer();
        result.append("<table border=\"1\">");
        // The header row has three message-text cells: id number, first name and last name. They
        // must stay in the same order as the three data cells appended per row below.
        result.append("<tr>").append(FormatHelper.headerCell(Messages
                      .getDefaultMessage("importparticipant.idnumber", new Object[0]))).append(FormatHelper.headerCell(Messages
          .getDefaultMessage("participants.first.name", new Object[0]))).append(FormatHelper.headerCell(Messages
              .getDefaultMessage("importparticipant.last.name", new Object[0]))).append("</tr>");
        // An empty list yields a table containing only the header row.
        Iterator it = list.iterator();
        while (it.hasNext()) {
          // Every element must be a Course2, otherwise the cast throws ClassCastException.
          // getLecturer() must return a non-null value, because both name cells call methods on
          // it.
          Course2 vsID = (Course2)it.next();
          result.append("<tr>").append(FormatHelper.cell(vsID.getKvvId()))
                      .append(FormatHelper.cell(vsID.getLecturer().getFirstName()))
              .append(FormatHelper.cell(vsID.getLecturer().getLastName()))
              .append("</tr>");       
        } // while
        result.append("</table>");
        return result.toString();
    } // joinValues(List)


    /**
     * @return Gleitklausel-Matrikel-Import
     * @see SourceFile.AbstractImportWizard#getDialogTitle()
     */
    @Override
    public final String getDialogTitle() {
        return "Gleitklausel-Matrikel-Import";
    } // getDialogTitle()
} // MatrikelImportClause
