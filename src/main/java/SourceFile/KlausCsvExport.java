/*
 * Writes a CSV file of exam results for the filtered participants: one header line, then one line
 * per course. Public flags choose which column groups appear, and execute reads the delimiters,
 * decimal separator and encoding from AppPreferences, falling back to defaults when they are
 * empty. The lists gruppen, resultBlocks, attributes and advExportEntry are computed once for the
 * header and reused for every row. Both passes place separators through printDelimiter, so the
 * header and the rows must test their flags in the same order to keep the columns aligned.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.gui.KlausMain;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.List;

public final class KlausCsvExport extends BackgroundTask
{
   /**
    * Target file and column switches. Set them before execute runs, because they are read only
    * there.
    */
   public File outputFile;
   public boolean exportNames;
   public boolean exportAliasIds;
   public boolean exportTcAlias;
   public boolean exportGroups;
   public boolean exportResultBlocks;
   public boolean exportTotalPoints;
   public boolean exportGrades;
   public boolean exportScannedPages;
   public boolean exportAttributes;
   public boolean exportExtraColumns;
   public boolean exportDynamicGrades;

   @Override
   public final void execute()
   {
      // The encoding name comes from preferences, and its charsetName is used to open the writer.
      final Encoding enc = Encoding.fromName(AppPreferences.getProperty("klaus.export_csv_encoding"));
      PrintWriter out;

      try
      {
         out = new PrintWriter(outputFile, enc.charsetName);
      }
      catch (IOException ex)
      {
         // If the file cannot be opened, the error is reported and execute returns without writing
         // anything.
         ErrorDispatcher.notifyError(Messages.getDefaultMessage("klausexport.er.could.not.open", new Object[]
         {
            outputFile
         }), ex, true, null, getClass());
         return;
      }

      String columnDelimiter = AppPreferences.getProperty("user.column_delim");
      // Each empty preference has its own fallback: ';' for columns,
      // CsvDelimiterPanel.DECIMAL_SEPARATOR for decimals and '"' for text.
      if (Stuff.isEmpty(columnDelimiter))
      {
         columnDelimiter = Character.toString(';');
      }

      String decSep = AppPreferences.getProperty("user.dec_sep");
      if (Stuff.isEmpty(decSep))
      {
         decSep = String.valueOf(CsvDelimiterPanel.DECIMAL_SEPARATOR);
      }

      final DecimalFormatSymbols otherSymbols = DecimalFormatSymbols.getInstance(Messages.getDefaultLocale());
      // Only the first character of the decimal setting is used, so ',x' gives ','.
      otherSymbols.setDecimalSeparator(decSep.charAt(0));

      String textDelimiter = AppPreferences.getProperty("user.text_delim");
      if (Stuff.isEmpty(textDelimiter))
      {
         textDelimiter = Character.toString('"');
      }
      final QuestionCatalog2 exam = Application.getExamDefinition();

      // An empty list for a disabled group makes the loops below run zero times, so the flag need
      // not be tested again.
      List<Question3> gruppen = Collections.emptyList();

      if (exportGroups)
      {
         gruppen = ExamPerspective.getAvailableQuestions();
      }

      List<QuestionBlock> resultBlocks = Collections.emptyList();

      if (exportResultBlocks)
      {
         resultBlocks = ExamPerspective.getSections(false);
      }
      // Tracks whether the next field starts the line. printDelimiter returns false once any field
      // has been written.
      boolean firstField = true;

      if (exportNames)
      {
         // Names take two columns with a direct delimiter between them, because they always come
         // first on the line.
         firstField = false;
         out.print(Stuff.quoteCsvValue(columnDelimiter, textDelimiter, Messages.getDefaultMessage("participants.last.name")));
         out.print(columnDelimiter);
         out.print(Stuff.quoteCsvValue(columnDelimiter, textDelimiter, Messages.getDefaultMessage("participants.first.name")));
      }
      // The alias column heading needs an advanced licence as well as the flag.
      if (exportAliasIds && KlausMain.isAdvancedLicence())
      {
         firstField = printDelimiter(out, columnDelimiter, firstField);
         out.print(Stuff.quoteCsvValue(columnDelimiter, textDelimiter,
               Messages.getDefaultMessage("participantaliastype.id.number")));
      }
      if (exportTcAlias)
      {
         firstField = printDelimiter(out, columnDelimiter, firstField);
         out.print(Stuff.quoteCsvValue(columnDelimiter, textDelimiter, Messages.getDefaultMessage("participantstable.tc.alias")));
      }
      // External question IDs replace the generated headings only with an advanced licence and the
      // catalog option USE_EXTID_IN_RAWDATA parsing as true.
      final boolean printExternalQuestionId = KlausMain.isAdvancedLicence()
            && Boolean.valueOf(
                  exam.getAttribute(CatalogOption.USE_EXTID_IN_RAWDATA)).booleanValue();

      // Numbering is 1-based, so headings read question text plus '_1', '_2' and so on. A question
      // without an external ID still gets the generated heading.
      for (int i = 1; i <= gruppen.size(); i++)
      {
         final Question3 group = gruppen.get(i - 1);
         final String externalId = group
               .getAttribute(QuestionMetaKey.EXTERNAL_ID);

         firstField = printDelimiter(out, columnDelimiter, firstField);

         if (Stuff.isEmpty(externalId) || !printExternalQuestionId)
         {
            out.print(Stuff.quoteCsvValue(columnDelimiter, textDelimiter, Messages.getDefaultMessage("klausexport.question") + "_" + i));
         }
         else
         {
            out.print(Stuff.quoteCsvValue(columnDelimiter, textDelimiter, externalId));
         }
      }
      for (final QuestionBlock sect : resultBlocks)
      {
         firstField = printDelimiter(out, columnDelimiter, firstField);

         String resultBlockName = sect.getName15();
         // Blocks without a name are labelled by their section number instead.
         if (Stuff.isEmpty(resultBlockName))
         {
            resultBlockName = Messages.getDefaultMessage("klausresultannouncement.block.number", new Object[]
            {
               Integer.valueOf(ExamPerspective.getSectionNumber(sect))
            });
         }
         out.print(Stuff.quoteCsvValue(columnDelimiter, textDelimiter, resultBlockName));
      }

      if (exportTotalPoints)
      {
         firstField = printDelimiter(out, columnDelimiter, firstField);
         out.print(Stuff.quoteCsvValue(columnDelimiter, textDelimiter, Messages.getDefaultMessage("klausexport.total.points")));
      }

      if (exportGrades)
      {
         firstField = printDelimiter(out, columnDelimiter, firstField);
         out.print(Stuff.quoteCsvValue(columnDelimiter, textDelimiter, Messages.getDefaultMessage("gradestable.cl.grade")));
      }
      if (exportDynamicGrades)
      {
         firstField = printDelimiter(out, columnDelimiter, firstField);
         out.print(Stuff.quoteCsvValue(columnDelimiter, textDelimiter, Messages.getDefaultMessage("klausexport.dynamic.grades")));
      }

      if (exportScannedPages)
      {
         firstField = printDelimiter(out, columnDelimiter, firstField);
         out.print(Stuff.quoteCsvValue(columnDelimiter, textDelimiter, Messages.getDefaultMessage("klausexport.scanned.pages")));
      }
      List<Question3> attributes = null;

      if (exportAttributes)
      {
         attributes = ExamPerspective.getMetaQuestions();
      }

      // Both a disabled flag and a null result from getMetaQuestions end up as an empty list.
      if (attributes == null)
      {
         attributes = Collections.emptyList();
      }
      for (final Question3 question : attributes)
      {
         firstField = printDelimiter(out, columnDelimiter, firstField);
         out.print(Stuff.quoteCsvValue(columnDelimiter, textDelimiter,
               question.getQuestionText(Language.CANONICAL_LANGUAGE)));
      }

      // Marks which of the three extra columns have a caption and are exported
      final boolean advExportEntry[] = new boolean[((exportExtraColumns && KlausMain.isAdvancedLicence()) && !Application.hasTwoOptionSets() && !Application.isGenericQuestionMode())
            ? 3: 0];

      // The array has length 3 only with the flag, an advanced licence, a single option set and
      // non-generic mode; otherwise it is 0 and both loops skip. A column with a blank caption is
      // dropped from the header and the rows alike.
      for (int i = 0; i < advExportEntry.length; i++)
      {
         final String caption = ExtendedParticipantPart.getFreedbParam(i + 1).getValue(AppContext.getEvaluation());

         advExportEntry[i] = !Stuff.isEmpty(caption, true);

         if (advExportEntry[i])
         {
            firstField = printDelimiter(out, columnDelimiter, firstField);
            out.print(Stuff.quoteCsvValue(columnDelimiter, textDelimiter, caption));
         }
      }

      // Ends the header line.
      out.println();

      final List<Course2> participants = Application.getFilteredParticipants();

      // One DecimalFormat with the chosen separator formats every points value.
      final DecimalFormat format = new DecimalFormat();

      format.setDecimalFormatSymbols(otherSymbols);

      for (Course2 person : participants)
      {
         // Reset for each row so that the first field gets no leading delimiter.
         firstField = true;
         Person part = person.getLecturer();

         if (exportNames)
         {
            firstField = false;
            out.print(Stuff.quoteCsvValue(columnDelimiter, textDelimiter, part.getLastName()));
            out.print(columnDelimiter);
            out.print(Stuff.quoteCsvValue(columnDelimiter, textDelimiter, part.getFirstName()));
         }

         if (exportAliasIds)
         {
            firstField = printDelimiter(out, columnDelimiter, firstField);
            out.print(Stuff.quoteCsvValue(columnDelimiter, textDelimiter, person.getKvvId()));
         }

         if (exportTcAlias)
         {
            firstField = printDelimiter(out, columnDelimiter, firstField);
            out.print(Stuff.quoteCsvValue(columnDelimiter, textDelimiter, part.getTitle()));
         }

         for (Question3 question : gruppen)
         {
            firstField = printDelimiter(out, columnDelimiter, firstField);

            // Points pass through PointsInterval.toSeconds before formatting.
            final double points = PointsInterval.toSeconds(ResultCalculator.getPoints(person, question));

            out.print(Stuff.quoteCsvValue(columnDelimiter, textDelimiter, format.format(points)));
         }

         for (QuestionBlock group : resultBlocks)
         {
            firstField = printDelimiter(out, columnDelimiter, firstField);

            final double points = PointsInterval
                  .toSeconds(ResultCalculator.getPointsForGroup(person, group));

            out.print(Stuff.quoteCsvValue(columnDelimiter, textDelimiter, format.format(points)));
         }
         if (exportTotalPoints)
         {
            firstField = printDelimiter(out, columnDelimiter, firstField);

            final double points = PointsInterval.toSeconds(ResultCalculator.getTotalPoints(person));

            out.print(Stuff.quoteCsvValue(columnDelimiter, textDelimiter, format.format(points)));
         }
         // The page count is read once and used for both the grade column and the scanned-pages
         // column.
         final int pages = person.scanFiles.count();

         if (exportGrades)
         {
            firstField = printDelimiter(out, columnDelimiter, firstField);

            // Without scanned pages the grade cell stays empty, but its delimiter is still
            // printed, so the columns stay aligned.
            if (pages > 0)
            {
               final GradeKey grade = exam.getGradeFor(person);

               out.print(Stuff.quoteCsvValue(columnDelimiter, textDelimiter, grade.label));
            }
         }

         if (exportDynamicGrades)
         {
            firstField = printDelimiter(out, columnDelimiter, firstField);
            out.print(Stuff.quoteCsvValue(columnDelimiter, textDelimiter, String.valueOf(ResultCalculator.getRoundedPoints(person))));
         }

         if (exportScannedPages)
         {
            firstField = printDelimiter(out, columnDelimiter, firstField);
            out.print(Stuff.quoteCsvValue(columnDelimiter, textDelimiter, String.valueOf(pages)));
         }

         for (Question3 question : attributes)
         {
            firstField = printDelimiter(out, columnDelimiter, firstField);
            out.print(Stuff.quoteCsvValue(columnDelimiter, textDelimiter, ResultCalculator.getAnswersText(person, question)));
         }

         // Free fields are 1-based, matching the caption index in the header. A blank entry leaves
         // an empty cell after its delimiter.
         for (int i = 0; i < advExportEntry.length; i++)
         {
            if (advExportEntry[i])
            {
               final String entry = person.getFreeField(i + 1);

               firstField = printDelimiter(out, columnDelimiter, firstField);

               if (!Stuff.isEmpty(entry, true))
               {
                  out.print(Stuff.quoteCsvValue(columnDelimiter, textDelimiter, entry));
               }
            }
         }

         out.println();
      }
      out.close();
   }

   // Prints the column delimiter before every field except the first one of a line
   private static boolean printDelimiter(final PrintWriter out, final String columnDelimiter,
         boolean firstField)
   {
      if (!firstField)
      {
         out.print(columnDelimiter);
      }
      // Returns false so callers can assign it back; changing the parameter alone would not reach
      // the caller.
      firstField = false;
      return firstField;
   }

   @Override
   public final String getName()
   {
      return Messages.getDefaultMessage("klausexport.in.exporting.csv");
   }

   @Override
   public final int progressDialogLevel()
   {
      return PROGRESS_DIALOG_LEVEL_DELAYED;
   }
}
