/*
 * Provides the wizard for importing degree programmes from delimited text. createHeader hands the
 * wizard one lazily created DegreeImportTask that is bound to the current evaluation. currentPage
 * supplies the HTML help for the line format. joinValues hands the result rendering to that task's
 * static table builder.
 */
package SourceFile;

import java.util.List;

public final class DegreeImportClause extends AbstractImportWizard {

  private DegreeImportTask importer;
  

  @Override
  protected final AbstractCsvImporter createHeader() {
    // The importer is created on the first call and reused afterwards, so repeated calls return
    // the same instance.
    if (importer == null) {
      importer = new DegreeImportTask();
    } // if
    // The target is reassigned on every call, so a reused importer follows any change of the
    // current evaluation.
    importer.degreeStore = AppContext.getCurrentEvaluation();
    return importer;
  } // createHeader()

  
  @Override
  protected final String showPage() {
    return "import.degrees";
  } // showPage()


  @Override
  protected final String currentPage() {
    // The text from getInstruction() is inserted just before the closing html tag, so it appears
    // after the examples.
    return "<html><h2>Dateiformat für den Import</h2>Unterstützt wird "
           + "eine Textdatei, in der die Werte mit einem Trennzeichen (Standard: "
           + "Semikolon ';') getrennt sind, das Standardtrennsymbol für "
           + "Zeichenketten ist '\"'.<p>Jede Zeile muss wie folgt"
           + " formatiert sein:<br><b>Kurzname;Name</b>Bereits identisch vorhandene"
           + " (gleicher Name, gleicher Kurzname) Studiengänge werden nicht"
           + " erneut angelegt, sondern ignoriert.<br>"
           + "Der Name darf nicht leer sein, der Kurzname schon.<br>"
           + "Beispiele für gültige Zeilen:"
           + "<ul><li>EW;Energiewissenschaft"
           + "</li><li>;Betriebswirtschaftslehre"
           + "</li><li>MA LA;Bachelor Mathematik Lehramt"
           + "</li></ul>" + getInstruction()
           + "</html>";
  } // currentPage()


  @Override
  protected final String joinValues(List from) {
    return DegreeImportTask.buildResultTable(from);
  } // joinValues(List)


  @Override
  public final String getDialogTitle() {
    return "CSV-Import von Studiengängen";
  } // getDialogTitle()

} // DegreeImportClause
