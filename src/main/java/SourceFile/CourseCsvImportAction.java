/*
 * Backs the course CSV import wizard by supplying the importer settings, a German HTML help page
 * describing the expected line format, and an HTML preview table of the parsed records.
 * createHeader delegates to getSettings, which creates one CsvCourseImporter lazily and, on every
 * call, rebinds its subject to the current evaluation from AppContext. Both the help text and the
 * preview table build their optional columns from the same two sources: the LISSY feature flag and
 * the count of free course names from Initializer. The documented format and the preview therefore
 * stay aligned only while both keep that order.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.Iterator;
import java.util.List;

public final class CourseCsvImportAction extends AbstractImportWizard
{

   /**
    * Created lazily by getSettings and reused for the life of this wizard; it is null until the
    * first call.
    */
   private CsvCourseImporter settings;

   @Override
   protected final AbstractCsvImporter createHeader()
   {
      // Called for its side effect: it creates the importer if needed and refreshes its subject,
      // so the field returned on the next line is never null.
      getSettings();
      return this.settings;
   }

   /**
    * Synchronized so that concurrent first calls cannot create two importers. Every call reassigns
    * the subject, not only the first, so an importer created earlier picks up whatever evaluation
    * AppContext returns now.
    */
   public synchronized AbstractCsvImporter getSettings()
   {
      if (this.settings == null)
      {
         this.settings = new CsvCourseImporter();
      }

      // The local copy is used only to set the subject; the field itself is what gets returned.
      final CsvCourseImporter settings = this.settings;
      final Evaluation evaluation = AppContext.getEvaluation();

      settings.subject = evaluation;

      return this.settings;
   }

   @Override
   protected final String showPage()
   {
      return "import.veranstaltungen";
   }

   @Override
   protected final String currentPage()
   {
      // ";&#8203;" is a semicolon followed by a zero-width space, which lets the monospace format
      // line wrap after each separator. The column order listed here is the one the preview table
      // in joinValues uses.
      String s = "" + "<html>" + "<h2>" + "Dateiformat" + " für den Import" + "</h2>" + "Unterstützt wird"
            + " eine Textdatei, in der die Werte mit einem Trennzeichen (Standard: Semikolon ';&#8203;') getrennt sind, das"
            + " Standardtrennsymbol für Zeichenketten ist '\"'." + "<p>" + "Jede Zeile"
            + " muss wie folgt formatiert sein:" + "<br>" + "<span style='font-weight:bold;font-family:monospace'>"
            + "KVV-Id" + ";&#8203;" + "Veranstaltungsname" + ";&#8203;" + "Kategorie" + ";&#8203;" + "Veranstaltungstyp" + ";&#8203;"
            + "Titel" + ";&#8203;" + "Vorname" + ";&#8203;" + "Nachname" + "/" + "IDs" + ";&#8203;" + "E-Mail" + ";&#8203;"
            + "TeilnehmerInnen-Anzahl";

      // The optional column is documented only when the LISSY feature is on, matching the extra
      // header cell that joinValues adds under the same check.
      if (Initializer.isFeatureEnabled(Feature.LISSY))
      {
         s += ";&#8203;Lissy-ID";
      }
      // Free course names are 1-based. With a count of 2, names 1 and 2 are appended after the
      // fixed columns, in the same order as the preview headers.
      for (int i = 1; i <= Initializer.countVeranstaltungFreeNames(); i++)
      {
         s += ";&#8203;" + Initializer.getVeranstaltungFreeName(i);
      }

      s += "</span>" + "<br>" + "Beispiele für gültige Zeilen:" + "<ul>" + "<li style='font-family:monospace'>"
            + "19500" + ";&#8203;" + "Analysis II" + ";&#8203;" + "Grundstudium" + ";&#8203;" + "Vorlesung" + ";&#8203;" + "Dr."
            + ";&#8203;" + "Michaela" + ";&#8203;" + "Musterfrau" + ";&#8203;" + "michaela@uni.de" + ";&#8203;" + "120";

      // This example has no LISSY value, so a bare ';' appends an empty field for that column when
      // the feature is enabled.
      if (Initializer.isFeatureEnabled(Feature.LISSY))
      {
         s += ";";
      }
      s += "</li>" + "<li style='font-family:monospace'>" + "19301" + ";&#8203;" + "Einführung in die Gruppenpsychologie"
            + ";&#8203;" + "Institut für Psychologie" + ";&#8203;" + "Seminar" + ";&#8203;" + "" + ";&#8203;" + "Klaus"
            + ";&#8203;" + "Müller" + ";&#8203;" + "mueller@mueller.org" + ";&#8203;" + "30";

      if (Initializer.isFeatureEnabled(Feature.LISSY))
      {
         s += ";";
      }
      // This example shows the external-ID form: title, first name and e-mail are empty, and the
      // name field holds '[102,304]'.
      s += "</li>" + "<li style='font-family:monospace'>" + "11201" + ";&#8203;" + "Seminar für externe IDs" + ";&#8203;"
            + "Technik" + ";&#8203;" + "Seminar" + ";&#8203;" + "" + ";&#8203;" + "" + ";&#8203;" + "[102,304]" + ";&#8203;"
            + "" + ";&#8203;" + "10";

      if (Initializer.isFeatureEnabled(Feature.LISSY))
      {
         s += ";";
      }

      // This example uses KVV-Id 0 and leaves type, title, e-mail and participant count empty.
      s += "</li>" + "<li style='font-family:monospace'>" + "0" + ";&#8203;" + "Allgemeine Fragen" + ";&#8203;"
            + "Allgemein" + ";&#8203;" + "" + ";&#8203;" + "" + ";&#8203;" + "Klaus" + ";&#8203;" + "Müller" + ";&#8203;" + ""
            + ";&#8203;" + "";
      if (Initializer.isFeatureEnabled(Feature.LISSY))
      {
         s += ";&#8203;Lissy-ID" + RandomStrings2.randomText(300);
      }
      // Each free field is either filled with its name plus generated text or left empty, as
      // RandomStrings2 decides, so this example line can differ between calls.
      for (int i = 1; i <= Initializer.countVeranstaltungFreeNames(); i++)
      {
         if (RandomStrings2.shouldInsertExample())
         {
            s += ";&#8203;" + Initializer.getVeranstaltungFreeName(i) + RandomStrings2.randomText(300);
         }
         else
         {
            s += ";&#8203;";
         }
      }

      s += "</li>" + "</ul>" + "Auch wenn Sie keine unterschiedlichen Veranstaltungstypen wie Vorlesungen und Seminare"
            + " haben, sollten Sie einen Veranstaltungstyp angeben, denn Sie können dann später allen"
            + " Veranstaltungen eines Typs einen gemeinsamen Fragebogen zuordnen." + "<br>"
            + "<b>Externe IDs" + "</b>" + "<br>" + "Wenn Sie über den Personen-CSV-Import oder von Hand"
            + " den Personen externe IDs zugeordnet haben, dann können Sie diese beim Veranstaltungsimport"
            + " verwenden. Dafür muss das Feld \"Nachname/IDs\" das Format [id] haben, also z.B. [123] für"
            + " die Person mit der externen ID 123. Die Einträge in den Feldern Titel, Vorname und Email"
            + " werden ignoriert, wenn eine externe ID angegeben wird. Sie können auch mehrere externe"
            + " IDs im Format [id1,id2,...] angeben, dann wird die erste ID als DozentIn, alle weiteren"
            + " als ZusatzdozentInnen interpretiert. Um die Personen zu aktualisieren (z.B. Namensänderungen)"
            + " müssen Sie den <i>Personen</i>-CSV-Import verwenden, nicht den Veranstaltungs-CSV-Import.";

      // The instruction text from getInstruction goes last, still inside the html element.
      s += getInstruction() + "</html>";

      return s;
   }

   /**
    * Renders the parsed CourseCsvRecord list as an HTML table. Header cells and row cells must be
    * added in the same order or the columns shift.
    */
   @Override
   protected final String joinValues(final List pRecords)
   {
      final StringBuilder b = new StringBuilder();

      b.append("<table border=\"1\">");
      b.append("<tr>");
      b.append(FormatHelper.wrapTableHeader("KVV-Id"));
      b.append(FormatHelper.wrapTableHeader("Name"));
      b.append(FormatHelper.wrapTableHeader("Kategorie"));
      b.append(FormatHelper.wrapTableHeader("Veranstaltungstyp"));
      b.append(FormatHelper.wrapTableHeader("DozentIn-Titel"));
      b.append(FormatHelper.wrapTableHeader("DozentIn-Vorname"));
      b.append(FormatHelper.wrapTableHeader("DozentIn-Nachname"));
      b.append(FormatHelper.wrapTableHeader("DozentIn-E-Mail"));
      b.append(FormatHelper.wrapTableHeader("TeilnehmerInnen-Anzahl"));

      // Optional headers follow the nine fixed ones in the same order as in currentPage: LISSY
      // first, then free fields 1 through the count.
      if (Initializer.isFeatureEnabled(Feature.LISSY))
      {
         b.append(FormatHelper.wrapTableHeader("Lissy-ID"));
      }
      for (int i = 1; i <= Initializer.countVeranstaltungFreeNames(); i++)
      {
         b.append(FormatHelper.wrapTableHeader(Initializer.getVeranstaltungFreeName(i)));
      }

      b.append("</tr>");

      // The list is raw. Each element is cast to CourseCsvRecord, so any other element type throws
      // a ClassCastException.
      final Iterator it = pRecords.iterator();

      while (it.hasNext())
      {
         final CourseCsvRecord r = (CourseCsvRecord) it.next();
         final ParticipantInfo p = r.participant;
         // Empty defaults make sure every cell is still emitted when only nameOrIds is set.
         String title = "";
         String firstName = "";
         String lastName = "";
         String cids = "";

         // Without the name/ID field the lecturer's data come from the participant record
         if (r.nameOrIds == null)
         {
            title = p.title;
            firstName = p.firstName;
            lastName = p.lastName;
            cids = p.key;
         }
         else
         {
            // Only the last-name cell receives the raw name/ID text, for example '[102,304]'; the
            // title, first-name and e-mail cells stay empty.
            lastName = r.nameOrIds;
         }

         final Category2 cat = r.category;
         final EventType type = r.eventType;
         final CourseSpec c = r.course;

         b.append("<tr>");
         b.append(FormatHelper.wrapTableCell(c.kvvId));
         b.append(FormatHelper.wrapTableCell(c.name));
         b.append(FormatHelper.wrapTableCell(cat.name));
         b.append(FormatHelper.wrapTableCell(type.getName()));
         b.append(FormatHelper.wrapTableCell(title));
         b.append(FormatHelper.wrapTableCell(firstName));
         b.append(FormatHelper.wrapTableCell(lastName));
         // The e-mail column shows cids, which is the participant's key when no name/ID field was
         // given.
         b.append(FormatHelper.wrapTableCell(cids));
         b.append(FormatHelper.wrapTableCell(String.valueOf(c.participants)));

         if (Initializer.isFeatureEnabled(Feature.LISSY))
         {
            // The LISSY value comes from the record's attribute map and is cast to String.
            b.append(FormatHelper.wrapTableCell((String) r.attributes.get(AttributeKey.LISSY_ID)));
         }
         for (int i = 1; i <= Initializer.countVeranstaltungFreeNames(); i++)
         {
            // Free values use the same 1-based index as the header loop. A null becomes an empty
            // cell, so each row keeps the header's column count.
            final String value = c.getExtraValue(i);

            if (value == null)
            {
               b.append(FormatHelper.wrapTableCell(""));
            }
            else
            {
               b.append(FormatHelper.wrapTableCell(value));
            }
         }

         b.append("</tr>");
      }
      b.append("</table>");

      return b.toString();
   }

   @Override
   public final String getDialogTitle()
   {
      return "CSV-Import von Veranstaltungen";
   }
}
