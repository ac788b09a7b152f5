/*
 * Renders a PDF participant list of exam results as two sorted tables, passed first and failed
 * second, under a title block with an optional logo, a demo notice and an explanation text. The
 * table has optional columns for ID numbers, extra answer columns, per-question points and
 * percentages. createDocument picks portrait or landscape and records the choice in a field that
 * renderPdfSection later reads to place the logo. renderPdfSection also creates the two fonts that
 * addResultTable relies on. Word output is rejected with an exception.
 */
package SourceFile;

import lombok.SneakyThrows;
import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils;
import de.talvano.zensus.Initializer;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.docx4j.openpackaging.packages.WordprocessingMLPackage;

/** PDF 'Klausurteilnehmerliste', auch 'Scheinliste' genannt */
public final class ParticipantListReport extends BasePrintableReport
{
   /**
    * The heading text is looked up per evaluation in renderPdfSection. The same message key that
    * serves as its default also supplies getShortTitle.
    */
   public static final DefaultLocalizedSetting TITLE =
      new DefaultLocalizedSetting("kl.sch.ti", "Scheinlisten-Titel", Messages.getDefaultMessage("internalsummary.ti"));

   /**
    * These are set at the start of renderPdfSection and read by addResultTable, so tables can only
    * be built after that assignment. titleFont fills the body cells and notes, and boldFont fills
    * the header cells and the demo notice.
    */
   private FontFamily titleFont,
                      boldFont;

   /**
    * compact adds one column per available question and shrinks the fonts to 7 pt. withIdNumber
    * adds an ID column. withPercent appends a percentage to each total and prints the maximum
    * points below the tables.
    */
   private boolean compact,
                   withIdNumber,
                   withPercent;

   /**
    * Each element is read as a Question3 whose answer text fills one column per row. Any non-null
    * list, even an empty one, forces landscape.
    */
   private List extraColumns;

   /**
    * Only consulted in compact mode with permutations enabled. Null uses each participant's own
    * parsed permutation, zero or more selects that fixed permutation for every row, and a negative
    * value keeps the exam designer order.
    */
   private Integer numberingIndex;

   /**
    * Only createDocument sets this to true, and nothing resets it. It decides where the logo is
    * placed.
    */
   private boolean landscape;

   /**
    * Formats the generation date in the page header in the German short style.
    */
   private static DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.GERMANY);

   public ParticipantListReport(boolean compact, boolean withIdNumber, boolean withPercent, List extraColumns,
                                Integer numberingIndex)
   {
      this.compact = compact;
      this.withIdNumber = withIdNumber;
      this.withPercent = withPercent;
      this.extraColumns = extraColumns;
      this.numberingIndex = numberingIndex;
   }



   @Override
   public final String getShortTitle()
   {
      return Messages.getDefaultMessage("internalsummary.ti");
   }

   
   /**
    * Querformat, wenn 'compact' gesetzt ist und es mindestens 20 Aufgaben gibt (je Aufgabe eine eigene Spalte)
    * oder wenn Zusatzspalten angegeben sind.
    */
   @Override
   public final Document createDocument() 
   {
      // && binds tighter than ||, so this reads as (compact with at least 20 questions) or
      // extraColumns is non-null. For example, compact false with an empty extras list still
      // yields landscape.
      if (compact && ExamPerspective.getAvailableQuestions().size() >= 20 ||
          extraColumns != null)
      {
         landscape = true;

         return new Document(PageSize.A4.rotate());
      }
      else
      {
         return new Document();
      }
   }
   
   
   @Override
   @SneakyThrows
   public final void renderPdfSection(Document document, PdfWriter writer, PdfContentByte canvas, Language lang)
   {
      float fontSize;
      
      if (compact)
      {
         fontSize = 7.0f;
      }
      else
      {
         fontSize = 10.0f;
      }

      // The size chosen above applies to both fonts, so the tables, the notes and the demo notice
      // all shrink together in compact mode.
      titleFont = FontFamily.withSize(PdfFormatter.smallFont(), fontSize);

      boldFont = FontFamily.withStyle(FontFamily.withSize(PdfFormatter.smallFont(), fontSize), Font.BOLD);

      Paragraph p = new Paragraph();
      PdfFormatter.addTextLine(Messages.getDefaultMessage("internalsummary.it.generated.for.on.date",
                                                          ResultAnnouncementPdf.getGeneratedFor(), dateFormat.format(new Date())),
                               PdfFormatter.smallFont(),
                               p);

      // The false argument turns off page numbering in this header, so it repeats only the
      // generated-for text and today's date, aligned right.
      HeaderFooter header = new HeaderFooter(p, false);
      header.setAlignment(HeaderFooter.ALIGN_RIGHT);
      header.setBorder(Rectangle.NO_BORDER);
      document.setHeader(header);

      PageHeaderFooter footer = new PageHeaderFooter("– ", " –", PdfFormatter.smallFont());
      footer.setBorder(Rectangle.NO_BORDER);
      footer.setAlignment(HeaderFooter.ALIGN_CENTER);
      document.setFooter(footer);

      // This subject is used for the logo document and the explanation property lookups.
      Subject subject = Application.getCurrentSubject();

      Paragraph scheinTitel = new Paragraph();
      PdfFormatter.addTextLine(TITLE.getValue2(AppContext.getCurrentEvaluation()), PdfFormatter.largeFont(),
                               scheinTitel);

      Paragraph examTitle = new Paragraph();
      PdfFormatter.addTextLine(Application.getExamDefinition().getTextIn(Language.CANONICAL_LANGUAGE),
                               PdfFormatter.largeFont(),
                               examTitle);

      // This stays null outside demo mode, and the later null checks then skip both its
      // indentation and its addition to the document.
      Paragraph paraDemoMessage = null;

      if (Initializer.isDemoMode())
      {
         paraDemoMessage = new Paragraph();
         PdfFormatter.addTextLine(Messages.getDefaultMessage("internalsummary.it.demo.message"), boldFont,
                                  paraDemoMessage);
      }

      // The logo is drawn only when this property is true and a document named by the parameter
      // exists for the subject. Otherwise the titles keep their full width.
      if (DefaultProperty.get("klaus.scheinliste.use.logo", AppContext.getCurrentSubject()).isTrue())
      {
         String parameter = "klaus.scheinLogo";

         if (Document2.exists(parameter, subject))
         {
            Document2 imageDocument = Document2.getInstance(parameter, subject);

            Image image;

            // A failed image load is rethrown as DocumentException with the original message.
            // @SneakyThrows lets that checked exception leave renderPdfSection without a throws
            // clause.
            try
            {
               image = Image.getInstance(imageDocument.getFile().getAbsolutePath());
            }
            catch (IOException e)
            {
               throw new DocumentException(Messages.getDefaultMessage("internalsummary.er.could.not.load.image",
                                                                      e.getMessage()));
            }

            // The image is scaled proportionally to fit a 3 cm by 2 cm box.
            image.scaleToFit(PdfUtils.cmToPoints(3.0f), PdfUtils.cmToPoints(2.0f));

            // PDF coordinates start at the lower left. Landscape A4 measures 29.7 by 21 cm, so x
            // 26 plus up to 3 cm of width ends at 29 cm, and y 17.1 plus 2 cm ends at 19.1 cm,
            // near the top right. Portrait swaps the values: x 17.1 plus 3 cm reaches 20.1 of 21
            // cm, and y 26 plus 2 cm reaches 28 of 29.7 cm.
            if (landscape)
            {
               image.setAbsolutePosition(PdfUtils.cmToPoints(26.0f), PdfUtils.cmToPoints(17.1f));
            }
            else
            {
               image.setAbsolutePosition(PdfUtils.cmToPoints(17.1f), PdfUtils.cmToPoints(26.0f));
            }

            image.setAlignment(Image.RIGHT | Image.TEXTWRAP);

            // The absolutely positioned image is added before any title, and the titles are then
            // indented so they stay clear of it.
            document.add(image);

            // um von dem Logo nicht reingeschoben zu werden, geben wir der Überschrift 5cm nach rechts Platz
            float rightIndent = PdfUtils.cmToPoints(5.0f);
            
            scheinTitel.setIndentationRight(rightIndent);
            examTitle.setIndentationRight(rightIndent);
            
            if (paraDemoMessage != null)
            {
               paraDemoMessage.setIndentationRight(rightIndent);
            }
         }
      }

      // Alignment is set after the logo branch so it applies whether or not a logo was drawn. The
      // 1 cm gap after the exam title separates the title block from what follows.
      scheinTitel.setAlignment(Paragraph.ALIGN_CENTER);
      examTitle.setAlignment(Paragraph.ALIGN_CENTER);
      examTitle.setSpacingAfter(PdfUtils.cmToPoints(1.0f));

      document.add(scheinTitel);
      document.add(examTitle);

      if (paraDemoMessage != null)
      {
         document.add(paraDemoMessage);
      }

      String explanation;

      // The explanation is printed only when the property exists for the subject and Stuff.isEmpty
      // does not report its value as empty.
      if (DefaultProperty.exists("klaus.scheinExplanation", subject))
      {
         explanation = DefaultProperty.get("klaus.scheinExplanation", subject).getValue();
         
         if (!Stuff.isEmpty(explanation, true))
         {
            PdfFormatter.addTextToDocument(document, explanation, PdfFormatter.smallFont(), null, PdfFormatter.lineSpacing);
         }
      }

      // Both sets sort by the comparator's name order. Entries it reports as equal are kept only
      // once, because TreeSet uses compare rather than equals.
      TreeSet passedExaminees = new TreeSet(resultComparator),
              failedExaminees = new TreeSet(resultComparator);

      Course2 c;

      // Each remaining participant lands in exactly one set, according to
      // ResultCalculator.isPassed.
      for (Iterator iter = Application.removeParticipantsWithoutAnswers().iterator(); iter.hasNext();)
      {
         c = (Course2)iter.next();

         if (ResultCalculator.isPassed(c))
         {
            passedExaminees.add(c);
         }
         else
         {
            failedExaminees.add(c);
         }
      }

      // The same variable serves both headings. After the passed table it is replaced with a fresh
      // Paragraph so the failed heading starts empty, and when nobody passed, the untouched
      // original is used instead.
      Paragraph paraTitlePassed = new Paragraph();

      if (!passedExaminees.isEmpty())
      {
         // Überschrift über die Teilnehmer, die die Klausur bestanden haben
         PdfFormatter.addTextLine(Messages.getDefaultMessage("internalsummary.passed"),
                                  PdfFormatter.mediumFont(),
                                  paraTitlePassed);

         paraTitlePassed.setSpacingAfter(PdfUtils.cmToPoints(0.3f));
         document.add(paraTitlePassed);

         addResultTable(passedExaminees, document);

         paraTitlePassed = new Paragraph();
      }

      if (!failedExaminees.isEmpty())
      {
         // Überschrift über die Teilnehmer, die die Klausur nicht bestanden haben
         PdfFormatter.addTextLine(Messages.getDefaultMessage("internalsummary.not.passed"),
                                  PdfFormatter.mediumFont(),
                                  paraTitlePassed);

         paraTitlePassed.setSpacingAfter(PdfUtils.cmToPoints(0.3f));
         // The 1.2 cm space before the failed heading is applied even when no passed table
         // precedes it.
         paraTitlePassed.setSpacingBefore(PdfUtils.cmToPoints(1.2f));

         document.add(paraTitlePassed);

         addResultTable(failedExaminees, document);
      }

      // Prints the same total that addResultTable divides by 100 to compute each percentage, so
      // readers can check the figures.
      if (withPercent)
      {
         PdfFormatter.addTextToDocument(document,
                                        Messages.getDefaultMessage("internalsummary.max.reachable.points",
                                                                   Question3.formatPoints(ResultCalculator.getTotalScoredPoints())),
                                        titleFont, titleFont, PdfFormatter.lineSpacing);
      }

      QuestionCatalog2 catalog = Application.getExamDefinition();

      // This explains which question order the compact point columns follow, using the same
      // three-way choice on numberingIndex that addResultTable applies per row.
      if (compact && catalog.permutations.isEnabled())
      {
         String label;

         if (numberingIndex != null)
         {
            if (numberingIndex.intValue() >= 0)
            {
               label = Messages.getDefaultMessage("internalsummary.numbering",
                                                  catalog.getPermutationName(numberingIndex.intValue()));
            }
            else
            {
               // negativer Index -> Exam-Designer-Nummerierung
               label = Messages.getDefaultMessage("internalsummary.numbering.exam.designer");
            }
         }
         else
         {
            label = Messages.getDefaultMessage("internalsummary.numbering.participant");
         }

         PdfFormatter.addTextToDocument(document, label,
                                        titleFont, titleFont, PdfFormatter.lineSpacing);
      }
   }
   

   @Override
   public final void renderDocxSection(WordprocessingMLPackage word, Language lang)
   {
      // Only PDF output is implemented, so a Word request fails immediately with
      // UnsupportedOperationException.
      throw new UnsupportedOperationException("DocX not supported for " + getClass().getName());
   }

   
   /** Comparator zum Sortieren der {@link Course2}-Objekte nach Name-Vorname */
   private static final Comparator resultComparator;
   
   /**
    * One shared comparator instance serves both TreeSets in every report.
    */
   static
   {
      resultComparator = new ParticipantListComparator();
   }

   
   /**
    * Builds one table for the given participants in iteration order. The column count is four
    * fixed columns (last name, first name, points, grade), plus one for the ID, plus one per
    * question when compact, plus one per extra column. For example, compact with an ID, 12
    * questions and 2 extras gives 4 + 1 + 12 + 2 = 19.
    */
   private void addResultTable(Collection participants, Document document) throws DocumentException
   {
      QuestionCatalog2 catalog = Application.getExamDefinition();
      
      // When not compact this list stays empty, so every question loop below adds nothing.
      List questions = Collections.EMPTY_LIST;

      int column = 4;
      
      if (withIdNumber)
      {
         column++;
      }
      
      if (compact)
      {
         questions = ExamPerspective.getAvailableQuestions();
         column += questions.size();
      }
      
      if (extraColumns != null)
      {
         column += extraColumns.size();
      }

      float columnWidths[] = new float[column];

      Question3 q;

      // The counter is reset and reused as the fill index. The widths must follow the same order
      // as the header and body cells: names, ID, extras, questions, points, grade.
      column = 0;

      columnWidths[column++] = 1.0f;
      columnWidths[column++] = 1.0f;

      if (withIdNumber)
      {
         columnWidths[column++] = 1.0f;
      }

      if (extraColumns != null)
      {
         for (int i = 0; i < extraColumns.size(); i++)
         {
            columnWidths[column++] = 1.0f;
         }
      }

      for (Iterator iter = questions.iterator(); iter.hasNext();)
      {
         q = (Question3)iter.next();

         // Question columns get a quarter of a name column's relative width, since they hold short
         // point values.
         columnWidths[column++] = 0.25f;
      }

      columnWidths[column++] = 0.7f;
      columnWidths[column++] = 1.0f;

      // The float array gives relative widths. setHeaderRows(1) repeats the first row on every
      // page the table spans.
      PdfPTable table = new PdfPTable(columnWidths);

      table.setWidthPercentage(95);
      table.setHeaderRows(1);
   
      addCell(table, Messages.getDefaultMessage("participants.last.name"),
              boldFont, true);
            
      addCell(table, Messages.getDefaultMessage("participants.first.name"),
              boldFont, true);

      if (withIdNumber)
      {
         addCell(table, Messages.getDefaultMessage("participants.idnumber"), boldFont, true);
      }

      if (extraColumns != null)
      {
         for (Iterator iter = extraColumns.iterator(); iter.hasNext();)
         {
            q = (Question3)iter.next();

            addCell(table, q.getQuestionText(Language.CANONICAL_LANGUAGE), boldFont, true);
         }
      }
      
      for (Iterator iter = questions.iterator(); iter.hasNext();)
      {
         q = (Question3)iter.next();

         addCell(table, ExamPerspective.getQuestionLabel(q),
                 boldFont, true);
      }

      addCell(table, Messages.getDefaultMessage("klausdefaultpersonalresult.points"),
              boldFont, true);

      // f is the number of points per percent. For example, with a maximum of 80 points f is 0.8,
      // and a participant with 60 points shows 60 / 0.8 = 75.0 percent.
      double f = 0.0d;

      if (withPercent)
      {
         f = ResultCalculator.getTotalScoredPoints() / 100.0d;
      }

      // The same preference is checked again for every row, so the header label and the cell
      // contents switch together.
      if (AppPreferences.getBoolean("dynamicgrade"))
      {
         addCell(table, "Notenpunktzahl",
                 boldFont, true);
      }
      else
      {
         addCell(table, Messages.getDefaultMessage("klausdefaultpersonalresult.grade"),
                 boldFont, true);
      }

      // This local shadows the field, which is therefore read below as this.numberingIndex. The
      // local only holds the permutation parsed for the current participant.
      Integer numberingIndex;
      Person p;
      Course2 course;
      String gradeLabel;
      GradeKey gradeKey;

      for (Iterator iter = participants.iterator(); iter.hasNext();)
      {
         course = (Course2)iter.next();

         // Each row starts in catalog order and is reordered only when a permutation applies.
         // getQuestionsByIds has to return as many questions as there are question columns, or
         // later cells slide into the wrong columns.
         List courseQuestions = questions;
         Object numberArray = null;

         // A non-negative field fixes one permutation for all rows, and a negative field keeps the
         // default order. A null field falls through to the participant: if parsePermutationNumber
         // yields, say, 2, that row follows permutation 2, and if it yields null the row keeps
         // catalog order.
         if (this.compact && catalog.permutations.isEnabled())
         {
            if (this.numberingIndex != null)
            {
               if (this.numberingIndex.intValue() >= 0)
               {
                  numberArray = catalog.permutations.getPermutationNumbers(this.numberingIndex.intValue());
               }
               else
               {
                  // negativer Index -> Exam-Designer-Nummerierung
                  numberArray = null;
               }
            }
            else if ((numberingIndex = Application.parsePermutationNumber(course)) != null)
            {
               // Permutation bestimmen
               numberArray = catalog.permutations.getPermutationNumbers(numberingIndex.intValue());
            }

            if (numberArray != null)
            {
               courseQuestions = ExamPerspective.getQuestionsByIds((String [])numberArray);
            }
         }

         // This Person supplies the name cells of the row, matching the name order used by the
         // comparator.
         p = course.getLecturer();

         addCell(table,
                 p.getLastName(),
                 titleFont, true);

         addCell(table,
                 p.getFirstName(),
                 titleFont, true);

         if (withIdNumber)
         {
            addCell(table, course.getKvvId(), titleFont, true);
         }

         if (extraColumns != null)
         {
            for (Iterator iter2 = extraColumns.iterator(); iter2.hasNext();)
            {
               q = (Question3)iter2.next();

               addCell(table, ResultCalculator.getAnswersText(course, q),
                       titleFont, true);
            }
         }

         for (Iterator iter2 = courseQuestions.iterator(); iter2.hasNext();)
         {
            q = (Question3)iter2.next();

            // Points are right-aligned, like the total, so the numbers line up in their columns.
            addCell(table,
                    Question3.formatPoints(ResultCalculator.getPoints(course, q).intValue()),
                    titleFont, false);
         }

         Integer totalPoints = ResultCalculator.getTotalPoints(course);

         // With withPercent the cell holds the formatted points followed by the percentage, with
         // one decimal, in parentheses.
         StringBuilder buffer = new StringBuilder(Question3.formatPoints(totalPoints.intValue()));

         if (withPercent)
         {
            buffer.append(" (");
            buffer.append(Stuff.formatDecimal(totalPoints.intValue() / f, 1));
            buffer.append("%)");
         }

         addCell(table,
                 buffer.toString(),
                 titleFont, false);

         // When no grade key matches the course, the grade cell is left blank rather than showing
         // null.
         gradeKey = catalog.getGradeFor(course);

         if (gradeKey != null)
         {
            gradeLabel = gradeKey.label;
         }
         else
         {
            gradeLabel = "";
         }

         if (AppPreferences.getBoolean("dynamicgrade"))
         {
            // In dynamic-grade mode the rounded points replace the grade label, matching the
            // header chosen earlier.
            addCell(table, String.valueOf(ResultCalculator.getRoundedPoints(course)),
                    titleFont, true);
         }
         else
         {
            addCell(table, gradeLabel,
                    titleFont, true);
         }
      }

      // The table is added only after every row is filled, so it enters the document as one
      // element.
      document.add(table);
   }

   
   /**
    * Both font arguments receive the same font. Top padding of 0 and bottom padding of 2 pt keep
    * the rows tight, and leftAligned is false only for the numeric point cells.
    */
   private static void addCell(PdfPTable table, String text, FontFamily font, boolean leftAligned)
   {
      PdfPCell cell = new PdfPCell();
      
      PdfFormatter.addTextToCellAligned(cell, text, font, font, leftAligned ? Cell.ALIGN_LEFT : Cell.ALIGN_RIGHT,
                                        PdfFormatter.lineSpacing);

      cell.setPaddingTop(0.0f);
      cell.setPaddingBottom(2.0f);

      table.addCell(cell);
   }
}
