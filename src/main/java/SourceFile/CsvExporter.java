package SourceFile;

import de.talvano.common.Stuff;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Exports the filtered participants and their answers for each question in one
 * table to a CSV file.
 *
 */
public final class CsvExporter extends RawDataCsvExport {

  /**
   *Hauptroutine zum schreiben der csv Datei.
   * Im Fehlerfall kommt eine Meldung
   */
  @Override
  public void execute() {

    // The writer is closed on exit. PrintWriter does not throw on write, so the catch covers only
    // opening the file.
    try (PrintWriter writer2 = new PrintWriter(outputFile, "UTF-8")) {

      List choices = new ArrayList();

      // The column order is fixed, with questions numbered from 1. Header and rows use this one
      // list, so they stay aligned.
      choices.add( new UuidColumn());
      choices.add(new TagColumn());
      choices.add(new LpaColumn());
      choices.add(new SeatColumn());
      choices.add(new CirculationColumn());
      Vector questions = ExamPerspective.getAvailableQuestions();

      for (int i = 0; i < questions.size(); i++) {
        Question3 question = (Question3) questions.elementAt(i);
        choices.add(new GroupColumn(question, i + 1));
      }

      writeHeader(choices, writer2);

      List participants = AppContext.getFilteredParticipants();

      for (int i = 0; i < participants.size(); i++) {
        // Progress is reported before each row is written.
        fireProgress(i, participants.size(), Messages.getDefaultMessage("klausexport.pr.exporting.rawdata"), Messages.getDefaultMessage("klausexport.pr.exporting"));
        Course2 participant = (Course2) participants.get(i);
        writeRow(participant, choices, writer2);
      }

    } catch (IOException e) {
        ErrorDispatcher.notifyError(Messages.getDefaultMessage("klausexport.er.could.not.open",
                        outputFile), e, true, null, getClass());
    }
  }

  /**
   * Schreibt die erste Zeile mit den Spaltennamen in die CSV Datei.
   * @param columns Spalten
   * @param writer writer
   */
  private static void writeHeader(List columns, PrintWriter writer) {

    boolean firstColumn = true;

    // Header names are separated by semicolons and written unquoted.
    for (Iterator i = columns.iterator(); i.hasNext();) {
      DocumentNamer propertyChoice = (DocumentNamer) i.next();

      if (!firstColumn) {
        writer.print(";");
      }

      writer.print(propertyChoice.getBaseName());

      firstColumn = false;
    }

    writer.println();
  }

  /**
   * Schreibt die Werte eines Teilnehmers als eine Zeile in die CSV Datei.
   * @param participant teilnehmer
   * @param columns list
   */
  private static void writeRow(Course2 participant, List columns,
    PrintWriter writer) {

    boolean firstColumn = true;

    for (Iterator i = columns.iterator(); i.hasNext();) {
      DocumentNamer choice = (DocumentNamer)i.next();

      if (!firstColumn) {
        writer.print(";");
      }

      String value = choice.buildName(participant, null);
      // Null values become empty cells.
      value = Stuff.nullToEmpty(value);

      // Quotes are doubled and the value is wrapped, so a"b becomes "a""b". A value with a
      // semicolon is only wrapped.
      if (value.contains( "\"" )) {
        // legal quote inside the value
        value = value.replaceAll(Pattern.quote( "\"" ), "\"\"" );

        // quote the value
        value = "\""+value+"\"" ;
      }
      else if (value.contains( ";" )) {
        // quote the value
        value = "\""+value+"\"" ;
      }

      writer.print(value);

      firstColumn = false;
    }

    writer.println();
  }
}
