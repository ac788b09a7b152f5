/*
 * Produces the HTML help text behind the export mode help button of RawDataExportDialog. It walks
 * the owner's exportModeCombo at call time and emits one paragraph per item: the item's text in
 * bold, followed by a German explanation picked by exact string comparison. The dialog refills the
 * combo on each execute, so the help only describes the modes currently offered.
 */
package SourceFile;

final class ExportModeHelp implements Describable
{
  private RawDataExportDialog owner;

  ExportModeHelp(RawDataExportDialog rawDataExportDialog)
  {
    this.owner = rawDataExportDialog;
  }

  @Override
  public final String describe()
  {

    StringBuilder helpText = new StringBuilder();
    helpText.append("<html>");
    helpText
        .append("Sie möchten die Rohdaten von mehreren Veranstaltungen gleichzeitig exportieren. Es gibt verschiedene Möglichkeiten, dies zu tun:");
    // With no parallel courses, execute leaves two items, 'Einzelne Unterverzeichnisse' and 'Eine
    // Gesamtdatei', so the text has two paragraphs. With at least one parallel course, it has
    // three.
    for (int i = 0; i < owner.exportModeCombo.getItemCount(); i++)
    {
      helpText.append("<p>");
      Object item = owner.exportModeCombo.getItemAt(i);
      // A null entry contributes no label or description.
      if (item == null)
        continue;
      // Items that match none of the literals below keep this empty description but still get
      // their bold label.
      String description = "";
      // Each literal must match, character for character, the strings RawDataExportDialog.execute
      // adds to the combo. Changing one side alone leaves that mode without a description.
      if ("Eine Gesamtdatei".equals(item))
        description = "Alle Bögen der gewählten Veranstaltungen werden in eine Datei geschrieben. Es wird eine Zusatzdatei veranstaltungen.csv exportiert, in der die Nummern den Namen zugeordnet werden.";
      else if ("Einzelne Unterverzeichnisse".equals(item))
        description = "Für jede Veranstaltung wird ein neues Unterverzeichnis angelegt, entsprechend des Dateinamensmusters. Darin werden nur die Daten zu dieser einen Veranstaltung exportiert.";
      else if ("Eine Gesamtdatei, Zusatzpalten f\u00fcr iterierende Dozenten".equals(item))
      {
        // Both single-file modes for parallel courses follow the same layout: summary, reason,
        // italic warning, italic recommendation, then the note about veranstaltungen.csv.
        StringBuilder desc = new StringBuilder();
        desc.append("Alle Bögen der gewählten Veranstaltungen werden in eine Datei geschrieben.");
        desc.append(" Da mindestens eine der Veranstaltungen iterierende Dozentenblöcke nutzt, werden die entsprechenden Fragen mehrere Spalten in der Exportdatei erzeugen.");
        desc.append("<br>").append(
            FormatHelper.wrapItalic("Warnung: "));
        desc.append("Je nach Anzahl der iterierenden Fragen und Anzahl der ");
        desc.append("DozentInnen kann die Datei sehr viele Spalten haben.");
        desc.append("<br>").append(
            FormatHelper.wrapItalic("Empfehlung: "));
        desc.append("Diese Art des Exports ist gut geeignet, wenn Sie die ");
        desc.append("Daten mit Statistikwerkzeugen wie SPSS und nicht von Hand analysieren möchten.");
        desc.append("<br>Es wird eine Zusatzdatei veranstaltungen.csv exportiert, in der die ");
        desc.append("Nummern den Namen zugeordnet werden.");
        description = desc.toString();
      }
      else if ("Eine Gesamtdatei, mehrere Zeilen pro Bogen".equals(item))
      {
        StringBuilder desc = new StringBuilder();
        desc.append("Alle Bögen der gewählten Veranstaltungen werden in eine Datei geschrieben.");
        desc.append(" Da mindestens eine der Veranstaltungen iterierende Dozentenblöcke nutzt, wird eine Bewertung in mehrere Zeilen aufgeteilt. Die erste Zeile enthält nur die Einträge, die sich nicht auf den/die DozentIn bezogen (und nicht iterieren). Die weiteren Zeilen beziehen sich jeweils auf eineN DozentIn. Ein Bogen lässt sich über die identische rawid erkennen. Die Zuordnung zu Personen lässt sich über die personid und die Datei personen.csv herstellen.");
        desc.append("<br>").append(
            FormatHelper.wrapItalic("Warnung: "));
        desc.append("Bei diesem Art des Exports ist der Zusammenhang zwischen den ");
        desc.append("Antworten eines Bogens, die teils iterieren und teils nicht, nur erschwert herzustellen.");
        desc.append("<br>").append(
            FormatHelper.wrapItalic("Empfehlung: "));
        desc.append("Diese Art des Exports ist gut geeignet, wenn Sie die ");
        desc.append("iterierenden Fragen untereinander auswerten möchten.");
        desc.append("<br>Es wird eine Zusatzdatei veranstaltungen.csv exportiert, in der die ");
        desc.append("Nummern den Namen zugeordnet werden.");
        description = desc.toString();
      }

      // The label comes from the item's toString, so it shows exactly the text the user sees in
      // the combo.
      helpText.append(FormatHelper.wrapBold(item
          .toString() + ": "));
      helpText.append(description);
      helpText.append("</p>");
    }
    helpText.append("</html>");
    return helpText.toString();
  }
}
