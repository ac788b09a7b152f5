/*
 * Lays out an exam answer sheet as a PDF in two passes. The inherited row callbacks only collect
 * questions, grouped by question block in first-seen order, along with the distinct answer strings
 * of each block; writeAdditionalContent draws everything afterwards. That method writes the header
 * table and then walks the blocks. Depending on the latest exam-part heading and on whether every
 * question in a block has a defined range, it draws a short-answer table, a three-column checkbox
 * grid or columns of answer grids. The shared field yPosition holds the current vertical position
 * and is read and moved by each drawing method, and execute resets the collected state and the
 * answer font before each run.
 */
package SourceFile;

import lombok.SneakyThrows;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.pdf.PdfUtils;
import de.talvano.common.pdf.PdfUtils.OType;
import de.talvano.common.pdf.QuestionType;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class ExamQuestionSection extends AnswerSheetRenderer {
   /**
    * Width of one of four answer columns, computed in the static block from the A4 width with
    * 35-point outer margins and 14-point gaps: (595 - 70 - 42) / 4 = 120.75.
    */
   private static final float columnWidth;
   /**
    * Left x coordinates of the answer columns, indexed by column count minus two. Row 0 holds the
    * two-column layout, row 2 the four-column layout, and row 1 is empty because only two or four
    * columns are requested. For four columns the left edges are 35, 169.75, 304.5 and 439.25.
    */
   private static final float[][] leftColumnXs;
   /**
    * Matching right x coordinates with the same indexing. For four columns they are 155.75, 290.5,
    * 425.25 and 560; for two columns they are 290.5 and 560.
    */
   private static final float[][] rightColumnXs;
   /**
    * Questions per block in insertion order, so blocks are drawn in the order their first item
    * arrived. Every list holds at least one element, because both callers add to it right after
    * getBlockQuestions returns it.
    */
   private Map questionsByBlock = new LinkedHashMap();
   /**
    * Distinct answer strings per block in first-seen order, filled by addTextRow.
    * writeAdditionalContent requires an entry for every block whose questions all have a defined
    * range.
    */
   private Map answersByBlock = new HashMap();
   /**
    * Current vertical drawing position in PDF points, counting down from the top. Each render
    * method starts there and leaves it at the bottom of what it drew.
    */
   private float yPosition;
   /**
    * Bold face of the text style at 1.2 times its size; with the fixed 9-point text style that is
    * 10.8 points.
    */
   private FontFamily answerFont;

   public ExamQuestionSection() {
      this.pageNumbersVisible = false;
   }

   @Override
   public void execute() {
      // Clears what an earlier run collected, so a reused renderer neither draws old blocks nor
      // reuses the previous page-number template. answerFont is prepared before handing off,
      // because the drawing methods here read it.
      this.pageNumbersVisible = false;
      this.questionsByBlock.clear();
      this.answersByBlock.clear();
      this.pageTemplate = null;
      this.answerFont = FontFamily.withStyle(this.getTextStyle(), Font.BOLD);
      float scaledSize = this.getTextStyle().fontSize * 1.2F;
      this.answerFont = FontFamily.withSize(this.answerFont, scaledSize);
      super.execute();
   }

   @Override
   protected final FontFamily getTextStyle() {
      // Always 9 points, whatever size the inherited style has; answerFont and the grid labels
      // derive from it.
      return FontFamily.withSize(super.getTextStyle(), 9.0F);
   }

   @Override
   protected final boolean isCompact() {
      return false;
   }

   @Override
   protected final void addTitle(Document doc, SurveyElement item) {
   }

   @Override
   protected final boolean isLinkedMode() {
      return true;
   }

   @Override
   protected final boolean isExtraInfoEnabled() {
      return true;
   }

   @Override
   protected final String getHeaderText() {
      return "";
   }

   @Override
   public final String getFooter() {
      return null;
   }

   /**
    * Items without a question are dropped.
    */
   private void addQuestionToBlock(SurveyElement item) {
      Question3 q = item.getQuestion();
      if(q != null) {
         List questions = this.getBlockQuestions(q);
         questions.add(item);
      }

   }

   @NotNull
   private List getBlockQuestions(Question3 q) {
      QuestionBlock b = q.getQuestionBlock();
      List questions = (List)this.questionsByBlock.get(b);
      if(questions == null) {
         questions = new ArrayList();
         this.questionsByBlock.put(b, questions);
      }

      return questions;
   }

   @Override
   final void addQuestionRow(SurveyElement item, PdfPTable table, Document doc, PdfWriter writer) {
      this.addQuestionToBlock(item);
   }

   @Override
   final void addTextRow(SurveyElement item, PdfPTable table, Document doc, PdfWriter writer) {
      this.addQuestionToBlock(item);
      List answers = item.getQuestion().getKPrimItems(this.language);
      Question3 q = item.getQuestion();
      QuestionBlock b = q.getQuestionBlock();
      List answersForBlock = (List)this.answersByBlock.get(b);
      if(answersForBlock == null) {
         answersForBlock = new ArrayList();
         this.answersByBlock.put(b, answersForBlock);
      }

      Iterator answerIterator = answers.iterator();

      while(answerIterator.hasNext()) {
         String a = (String)answerIterator.next();
         if(!answersForBlock.contains(a)) {
            answersForBlock.add(a);
         }
      }

   }

   @Override
   protected final AnswerSheetType getDefaultMode() {
      return AnswerSheetType.IMPP_FLEXI;
   }

   @Override
   @SneakyThrows
   protected final void writeAdditionalContent(Document doc, PdfWriter writer) {
      // The header table goes through the document flow. The writer's vertical position afterwards
      // becomes the starting yPosition for the direct-content drawing below.
      PdfPTable headerTable = AnswerSheetPdf.buildHeaderTable(this.pqs, this.getTextStyle(), false, false, true, true);
      headerTable.setSpacingAfter(5.0F);
      doc.add(headerTable);
      this.yPosition = writer.getVerticalPosition(true);
      PdfContentByte content = writer.getDirectContent();
      String prevHeading = null;
      Iterator entryIterator = this.questionsByBlock.entrySet().iterator();

      while(entryIterator.hasNext()) {
         Map.Entry entry = (Map.Entry)entryIterator.next();
         String subHeading = null;
         // Runs at the start of each block while the most recent exam-part heading is
         // "Mehrfachauswahlaufgaben": it closes the page with the footer note and continues at the
         // top of a new page. The block that set that heading is drawn before the break.
         if(Messages.equalsCollated(prevHeading, "Mehrfachauswahlaufgaben")) {
            AnswerSheetPdf.addFooterNote(doc, writer, FontFamily.withSize(this.getTextStyle(), 12.0F), doc.right(), this.yPosition, true);
            doc.newPage();
            this.yPosition = doc.top();
         }

         QuestionBlock key = (QuestionBlock)entry.getKey();
         List questions = (List)entry.getValue();
         // A leading sub-heading element, added by createParagraphFor, is split off, leaving a
         // view that holds only the questions. Only headings of exam-part blocks update
         // prevHeading, which selects the short-answer layout and the page break above.
         SurveyElement first = (SurveyElement)questions.get(0);
         if(first.type == ElementType.SUB_HEADING) {
            subHeading = first.getText();
            questions = questions.subList(1, questions.size());
            if(key.isExamPart()) {
               prevHeading = subHeading;
            }
         }

         // A block that held only its heading draws just the heading.
         if(questions.isEmpty()) {
            if(subHeading != null) {
               this.renderSubHeading(doc, content, first);
            }
         } else if(Messages.equalsCollated(prevHeading, "Kurzantwortaufgaben")) {
            // Short-answer layout with one row per question: a narrow label cell and a wide cell
            // holding an underlined blank, both 28 points high. In iText border flags, 7 is top,
            // bottom and left, and 11 is top, bottom and right, so each row is boxed as a whole.
            PdfPTable table = AppFrames.createPdfTable(new float[]{4.0F, 100.0F});
            PercentSize lineScale = PdfFormatter.lineSpacing;
            Iterator elementIterator = questions.iterator();

            while(elementIterator.hasNext()) {
               SurveyElement se = (SurveyElement)elementIterator.next();
               PdfPCell numberCell = new PdfPCell();
               this.styleCell(numberCell);
               numberCell.setBorder(7);
               PdfFormatter.addTextToCellAligned(numberCell, this.getQuestionLabel(se.getQuestion()), this.answerFont, this.answerFont, Element.ALIGN_RIGHT, lineScale);
               numberCell.setFixedHeight(28.0F);
               numberCell.setPaddingTop(4.0F);
               numberCell.setPaddingBottom(6.0F);
               numberCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
               table.addCell(numberCell);
               PdfPCell answerCell = new PdfPCell();
               this.styleCell(answerCell);
               answerCell.setBorder(11);
               PdfFormatter.addTextToCellAligned(answerCell, "[u]\u00a0 \u00a0[/u]", this.answerFont, this.answerFont, Element.ALIGN_JUSTIFIED_ALL, lineScale);
               answerCell.setFixedHeight(28.0F);
               answerCell.setPaddingTop(4.0F);
               answerCell.setPaddingBottom(6.0F);
               answerCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
               table.addCell(answerCell);
            }

            this.renderTableBlock(doc, content, subHeading, table);
         } else if(allRangeDefined(questions)) {
            List choices = (List)this.answersByBlock.get(key);
            if(choices == null) {
               throw new IllegalStateException("No answers found for block " + key.getName15());
            }

            // More than five choices use the three-wide grid, with the questions rearranged by
            // ColumnOrder. Up to five choices use answer-grid columns with one column per choice.
            if(choices.size() > 5) {
               List arranged = ColumnOrder.UP_DOWN_LEFT_RIGHT.arrange(questions, 3);
               this.renderCheckboxGrid(doc, content, arranged, subHeading);
            } else {
               if(subHeading != null) {
                  this.renderSubHeading(doc, content, first);
               }
               this.renderChoiceColumns(doc, content, questions, choices);
            }
         } else {
            // Mixed or text questions go to the grid in their collected order.
            this.renderCheckboxGrid(doc, content, questions, subHeading);
         }
      }

      // The closing footer note is placed at the final yPosition.
      AnswerSheetPdf.addFooterNoteUnsigned(doc, writer, this.getTextStyle().withSizeOf(12.0F), doc.right(), this.yPosition, true);
   }

   /**
    * Fills a three-column table, with cellCount tracking the position in the current row. A
    * range-defined element takes one cell, holding its label and option table in a 1:11 split. An
    * element for which hasNoneOption is true takes two columns, holding a label and an underlined
    * blank. A null entry gives an empty cell, and an element matching neither case adds nothing.
    */
   private void renderCheckboxGrid(Document doc, PdfContentByte content, List options, String subHeading) {
      PdfPTable optionTable = AppFrames.createPdfTable(new float[]{1.0F, 1.0F, 1.0F});
      optionTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
      int cellCount = 0;
      Iterator optionIterator = options.iterator();

      while(optionIterator.hasNext()) {
         SurveyElement option = (SurveyElement)optionIterator.next();
         PdfPCell key;
         if(option == null) {
            key = new PdfPCell();
            key.setPadding(0.0F);
            key.setBorder(Rectangle.NO_BORDER);
            optionTable.addCell(key);
         } else {
            if(option.isRangeDefined()) {
               Question3 kPrim = option.getQuestion();
               List subs = kPrim.getKPrimItems(this.language);
               PdfPTable subTable = this.buildOptionTable(kPrim, subs, String.valueOf(kPrim.getId()));
               // Keeps the nested table from stretching its last row to the cell height.
               subTable.setExtendLastRow(false);
               key = new PdfPCell(subTable);
               key.setPaddingTop(0.0F);
               key.setPaddingBottom(4.0F);
               key.setPaddingLeft(3.0F);
               key.setPaddingRight(2.0F);
               key.setVerticalAlignment(Element.ALIGN_MIDDLE);
               key.setBorder(Rectangle.NO_BORDER);
               PdfPCell numberCell = new PdfPCell();
               String questionLabel = this.getQuestionLabel(kPrim);
               PdfFormatter.addTextToCellAligned(numberCell, questionLabel, this.answerFont, this.answerFont, Element.ALIGN_RIGHT, PdfFormatter.lineSpacing);
               numberCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
               numberCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
               numberCell.setBorder(Rectangle.NO_BORDER);
               numberCell.setPadding(0.0F);
               numberCell.setPaddingRight(1.0F);
               numberCell.setPaddingLeft(1.0F);
               this.styleCell(numberCell);
               PdfPTable parentTable = new PdfPTable(new float[]{1.0F, 11.0F});
               parentTable.addCell(numberCell);
               parentTable.addCell(key);
               PdfPCell rowCell = new PdfPCell(parentTable);
               rowCell.setPadding(0.0F);
               this.styleCell(rowCell);
               optionTable.addCell(rowCell);
               ++cellCount;
            } else if(option.hasNoneOption()) {
               Question3 q = option.getQuestion();
               // A text answer spans two columns, so it cannot start in the last one
               if(cellCount % 3 == 2) {
                  // completeRow pads the row, and cellCount moves from 2 to 3, the start of the
                  // next row.
                  optionTable.completeRow();
                  ++cellCount;
               }

               PdfPTable answerTable = AppFrames.createPdfTable(new float[]{4.0F, 80.0F});
               answerTable.setSpacingBefore(0.0F);
               answerTable.setSpacingAfter(0.0F);
               PdfPCell numberCell = new PdfPCell();
               PercentSize fullScale = new PercentSize(100);
               PdfFormatter.addTextToCellAligned(numberCell, this.getQuestionLabel(q), this.answerFont, this.answerFont, Element.ALIGN_RIGHT, fullScale);
               // With the 10.8-point answer font, 2.5 times gives 27, so the 28-point minimum
               // applies.
               numberCell.setFixedHeight(Math.max(this.answerFont.fontSize * 2.5F, 28.0F));
               numberCell.setBorder(Rectangle.NO_BORDER);
               numberCell.setPaddingTop(5.0F);
               numberCell.setPaddingBottom(6.0F);
               numberCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
               answerTable.addCell(numberCell);
               PdfPCell answerCell = new PdfPCell();
               PdfFormatter.addTextToCellAligned(answerCell, "[u]\u00a0 \u00a0[/u]", this.answerFont, this.answerFont, Element.ALIGN_JUSTIFIED_ALL, fullScale);
               answerCell.setFixedHeight(Math.max(this.answerFont.fontSize * 2.5F, 28.0F));
               answerCell.setBorder(Rectangle.NO_BORDER);
               answerCell.setPaddingTop(5.0F);
               answerCell.setPaddingBottom(6.0F);
               answerCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
               answerTable.addCell(answerCell);
               PdfPCell tableCell = new PdfPCell(answerTable);
               tableCell.setPadding(0.0F);
               tableCell.setPaddingBottom(0.0F);
               tableCell.setColspan(2);
               tableCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
               this.styleCell(tableCell);
               optionTable.addCell(tableCell);
               cellCount += 2;
            }
         }
      }

      // Fills the last partial row before the table is drawn.
      optionTable.completeRow();
      this.renderTableBlock(doc, content, subHeading, optionTable);
   }

   @SneakyThrows
   private void renderTableBlock(Document doc, PdfContentByte content, String title, PdfPTable table) {
      ColumnText column = new ColumnText(content);
      column.setSimpleColumn(doc.left(), doc.bottom(), doc.right(), this.yPosition);
      FontFamily noteStyle = this.getNoteStyle();
      if(title != null) {
         PdfFormatter.addTextToColumn(column, title, noteStyle, noteStyle, PdfFormatter.lineSpacing);
         // The empty phrase separates the title from the table.
         column.addElement(new Phrase());
      }

      column.addElement(table);
      // Simulate first; start a new page if the block does not fit on the current one
      int result = column.go(true);
      if(ColumnText.hasMoreText(result)) {
         this.yPosition = doc.top();
         doc.newPage();
         column = new ColumnText(content);
         column.setSimpleColumn(doc.left(), doc.bottom(), doc.right(), this.yPosition);
         if(title != null) {
            PdfFormatter.addTextToColumn(column, title, noteStyle, noteStyle, PdfFormatter.lineSpacing);
            column.addElement(new Phrase());
         }

         column.addElement(table);
         column.go(false);
      } else {
         if(title != null) {
            PdfFormatter.addTextToColumn(column, title, noteStyle, noteStyle, PdfFormatter.lineSpacing);
            column.addElement(new Phrase());
         }

         column.addElement(table);
         // The simulation moved the Y line, so it is reset to the starting position before the
         // real write.
         column.setYLine(this.yPosition);
         column.go(false);
      }

      this.yPosition = column.getYLine();
   }

   /**
    * Builds a nine-column table with a row of answer labels over a row of selection symbols, each
    * label above its symbol, and completeRow pads both rows to nine cells. Each symbol is tagged
    * with the question id and the option's index, as a multiple or single selection according to
    * the question.
    */
   private PdfPTable buildOptionTable(Question3 kPrim, List options, String idString) {
      PdfPTable optionTable = new PdfPTable(9);
      optionTable.setExtendLastRow(false);
      optionTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
      List textCells = new ArrayList();
      List symbolCells = new ArrayList();

      for(Iterator optionIterator = options.iterator(); optionIterator.hasNext(); ) {
         String key = (String)optionIterator.next();
         OType answerType = this.getOptionKind(kPrim, key);
         // The tag index is the position of the first entry that Messages.indexOfEquivalent
         // matches, so equivalent duplicates share an index.
         int index = Messages.indexOfEquivalent(key, options);
         Chunk symbolChunk;
         if(kPrim.isMultipleSelection()) {
            symbolChunk = PdfUtils.createTaggedSymbolChunk(answerType, idString, index, QuestionType.MULTI_SEL_QUESTION, false, null);
         } else {
            symbolChunk = PdfUtils.createTaggedSymbolChunk(answerType, idString, index, QuestionType.SINGLE_SEL_QUESTION, false, null);
         }

         PdfPCell symbolCell = new PdfPCell();
         symbolCell.setBorder(Rectangle.NO_BORDER);
         Paragraph coloredSymbol = new Paragraph(symbolChunk);
         coloredSymbol.setAlignment(Element.ALIGN_CENTER);
         symbolCell.addElement(coloredSymbol);
         symbolCell.setPadding(0.0F);
         // The negative top padding lifts the symbol toward its label.
         symbolCell.setPaddingTop(-7.0F);
         symbolCell.setPaddingBottom(2.0F);
         symbolCells.add(symbolCell);
         PdfPCell textCell = new PdfPCell();
         textCell.setBorder(Rectangle.NO_BORDER);
         PdfFormatter.addTextToCellAligned(textCell, key, this.getTextStyle(), this.getTextStyle(), Element.ALIGN_CENTER, PdfFormatter.lineSpacing);
         textCell.setPadding(0.0F);
         textCell.setPaddingBottom(2.0F);
         textCells.add(textCell);
      }

      Iterator cellIterator = textCells.iterator();

      while(cellIterator.hasNext()) {
         PdfPCell cell = (PdfPCell)cellIterator.next();
         optionTable.addCell(cell);
      }

      optionTable.completeRow();
      cellIterator = symbolCells.iterator();

      while(cellIterator.hasNext()) {
         PdfPCell cell = (PdfPCell)cellIterator.next();
         optionTable.addCell(cell);
      }

      optionTable.completeRow();
      return optionTable;
   }

   /**
    * Returns true for an empty list, and false at the first element without a defined range.
    */
   private static boolean allRangeDefined(List questions) {
      Iterator questionIterator = questions.iterator();

      SurveyElement element;
      do {
         if(!questionIterator.hasNext()) {
            return true;
         }

         element = (SurveyElement)questionIterator.next();
      } while(element.isRangeDefined());

      return false;
   }

   @SneakyThrows
   private void renderSubHeading(Document doc, PdfContentByte content, SurveyElement item) {
      FontFamily noteStyle = this.getNoteStyle();
      ColumnText headingColumn = new ColumnText(content);
      // The column is two note-font sizes tall below yPosition; afterwards yPosition sits 5 points
      // under the written heading.
      headingColumn.setSimpleColumn(doc.left(), this.yPosition - noteStyle.fontSize * 2.0F, doc.right(), this.yPosition);
      PdfFormatter.addTextToColumn(headingColumn, item.getText(), noteStyle, noteStyle, PdfFormatter.lineSpacing);
      headingColumn.go(false);
      this.yPosition = headingColumn.getYLine() - 5.0F;
   }

   @SneakyThrows
   private void renderChoiceColumns(Document doc, PdfContentByte content, List questions, List choices) {
      ColumnText columnText = new ColumnText(content);
      columnText.setAlignment(Element.ALIGN_JUSTIFIED);
      // Top for columns on later pages; columns on the first page start at the current yPosition,
      // below earlier content.
      float topPageHeight = this.computeContentHeight();
      float firstPageTop = this.yPosition;
      int columnCount;
      if(choices.size() == 5) {
         columnCount = 4;
      } else {
         columnCount = 2;
      }

      int rowsPerColumn = (int)Math.min(5.0D, Math.ceil((float)questions.size() / columnCount));
      int columnSets = (int)Math.ceil((double)questions.size() / ((double)rowsPerColumn * (double)columnCount));
      float[] left = leftColumnXs[columnCount - 2];
      float[] right = rightColumnXs[columnCount - 2];
      // Lowest y that any grid column may reach.
      float minY = 45.0F;
      int columnIndex = 0;
      columnText.setSimpleColumn(left[0], minY, right[0], firstPageTop);
      int tablesInColumn = 0;

      for(int y = 0; y * rowsPerColumn < questions.size(); ++y) {
         int startIndex = y * rowsPerColumn;
         PdfPTable table = this.buildAnswerGrid(questions, startIndex, choices, rowsPerColumn);
         columnText.addElement(table);
         float savedY = columnText.getYLine();
         // Move to the next column (and page) when the table does not fit or the column is full
         if(ColumnText.hasMoreText(columnText.go(true)) || tablesInColumn >= columnSets) {
            // columnIndex counts columns across pages, and col is the position within the page;
            // wrapping to 0 starts a new page.
            ++columnIndex;
            int col = columnIndex % left.length;
            if(col == 0) {
               doc.newPage();
               this.yPosition = doc.top();
            }

            float anchorY;
            // Only columns on the first page start at firstPageTop; later pages start at the
            // height from computeContentHeight.
            if(columnIndex < left.length) {
               anchorY = firstPageTop;
            } else {
               anchorY = topPageHeight;
            }

            columnText.setSimpleColumn(left[col], minY, right[col], anchorY);
            columnText.setText((Phrase)null);
            // A fresh grid for the same rows is written at the top of the new column without
            // another fit check.
            PdfPTable opt = this.buildAnswerGrid(questions, startIndex, choices, rowsPerColumn);
            columnText.addElement(opt);
            columnText.setYLine(anchorY);
            columnText.go(false);
            tablesInColumn = 1;
         } else {
            // The grid is added again and the Y line reset to savedY, so the real write starts
            // where the simulation did.
            columnText.addElement(table);
            columnText.setYLine(savedY);
            columnText.go(false);
            ++tablesInColumn;
         }

         // yPosition keeps the lowest point reached by any column, so content after the grids
         // starts below the longest one.
         this.yPosition = Math.min(this.yPosition, columnText.getYLine());
      }

   }

   /**
    * Builds one grid for up to maxRows questions starting at startIndex: a header row of choice
    * strings, then for each question a label cell and one cell per choice. Example: with 12
    * questions, startIndex 10 and maxRows 5, only 2 rows are built.
    */
   private PdfPTable buildAnswerGrid(List questions, int startIndex, List choices, int maxRows) {
      int cols = choices.size();
      int rows = Math.min(maxRows, questions.size() - startIndex);
      PdfPTable table = new PdfPTable(cols + 1);
      table.setWidthPercentage(100.0F);
      PdfPCell topLeftCell = new PdfPCell();
      topLeftCell.setBorder(7);
      this.styleCell(topLeftCell);
      table.addCell(topLeftCell);

      for(int col = 0; col < cols; ++col) {
         PdfPCell headerCell = new PdfPCell();
         PdfFormatter.addTextToCellAligned(headerCell, (String)choices.get(col), this.getTextStyle(), this.getTextStyle(), Element.ALIGN_CENTER, PdfFormatter.lineSpacing);
         // iText border flags are 1 top, 2 bottom, 4 left and 8 right. Header cells get top and
         // bottom, and the last one also gets right (11).
         byte border = 3;
         if(col == cols - 1) {
            border = 11;
         }

         headerCell.setBorder(border);
         headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
         this.styleCell(headerCell);
         table.addCell(headerCell);
      }

      for(int row = 0; row < rows; ++row) {
         SurveyElement item = (SurveyElement)questions.get(row + startIndex);
         Question3 element = item.getQuestion();
         byte rowBorder = 0;
         // Only the last row gets a bottom edge, so rows are separated by their top edges and the
         // grid closes at the bottom.
         if(row == rows - 1) {
            rowBorder = 2;
         }

         PdfPCell numberCell = new PdfPCell();
         PdfFormatter.addTextToCellAligned(numberCell, this.getQuestionLabel(element), this.answerFont, (FontFamily)null, Element.ALIGN_RIGHT, PdfFormatter.lineSpacing);
         numberCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
         numberCell.setBorder(5 | rowBorder);
         this.styleCell(numberCell);
         table.addCell(numberCell);

         for(int code = 0; code < cols; ++code) {
            String choice = (String)choices.get(code);
            // Each choice is looked up in this question's own answer items, and a choice the
            // question does not offer leaves its cell empty. Example: choices [A, B, C] with items
            // [B, C] give an empty A cell and indexes 0 and 1 for B and C.
            int choiceIndex = element.getKPrimItems(this.language).indexOf(choice);
            Paragraph choiceParagraph;
            if(choiceIndex != -1) {
               choiceParagraph = this.createParagraph(item.getIdKey(), choiceIndex, element.getQuestionType(), this.getOptionKind(element, choice));
            } else {
               choiceParagraph = new Paragraph("");
            }

            PdfPCell choiceCell = new PdfPCell(choiceParagraph);
            choiceCell.setPaddingTop(4.7F);
            choiceCell.setPaddingBottom(4.7F);
            choiceCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            choiceCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            int borderFlags = rowBorder;
            if(code == cols - 1) {
               borderFlags = rowBorder | 8;
            }

            choiceCell.setBorder(borderFlags | 1);
            this.styleCell(choiceCell);
            table.addCell(choiceCell);
         }
      }

      table.setSpacingAfter(9.333333F);
      return table;
   }

   /**
    * Thin grey borders for each drawn cell.
    */
   private static void styleCell(PdfPCell cell) {
      cell.setBorderWidth(0.3F);
      cell.setBorderColor(Color.GRAY);
   }

   @Override
   protected final boolean usesBarcodeTable() {
      return false;
   }

   @Override
   final float[] getDefaultColumns() {
      return new float[]{1.0F, 1.0F};
   }

   @Override
   protected final Paragraph createParagraphFor(String text, Question3 qu) {
      // Records the question text as a sub-heading element in the question's block list and
      // returns null instead of a paragraph. The heading is drawn later, with its block, in
      // writeAdditionalContent.
      List questions = this.getBlockQuestions(qu);
      questions.add(SurveyElement.createSubHeading(qu.getQuestionText(this.language)));
      return null;
   }

   @Override
   protected final boolean[] getCheckedCells(int studyId, int papId) {
      return PageCodec.encodeIdPage(studyId, papId);
   }

   @Override
   protected final int getPageHeight() {
      return 7;
   }

   @Override
   protected final ItemOrderResolver getFormatter() {
      if(this.formatter == null) {
         this.formatter = new ExamSectionLayout(this, this);
      }

      return this.formatter;
   }

   @Override
   protected final void writeFooter(PdfWriter writer) {
      PdfContentByte content = writer.getDirectContent();
      float[] logoExtents = PdfReportWriter.drawLogos(content, this.pqs, writer.getCurrentPageNumber());
      float code = logoExtents[0];
      float bcWidth = PageSize.A4.getWidth() - logoExtents[1] - logoExtents[0];
      float bcLeft = code + bcWidth / 2.0F;
      this.pageTemplate = PdfReportWriter.drawPageNumber(writer, bcLeft, this.getHeaderStyle(), this.pageTemplate);
   }

   @Override
   protected final ItemPolicy createFilter() {
      return this.getFormatter();
   }

   static {
      Logger.getLogger(ExamQuestionSection.class);
      columnWidth = (PageSize.A4.getWidth() - 70.0F - 42.0F) / 4.0F;
      leftColumnXs = new float[][]{{35.0F, PageSize.A4.getWidth() / 2.0F + 7.0F}, new float[0], {35.0F, 35.0F + columnWidth + 14.0F, 35.0F + 2.0F * (columnWidth + 14.0F), 35.0F + 3.0F * (columnWidth + 14.0F)}};
      rightColumnXs = new float[][]{{PageSize.A4.getWidth() / 2.0F - 7.0F, PageSize.A4.getWidth() - 35.0F}, new float[0], {PageSize.A4.getWidth() - 35.0F - 3.0F * (columnWidth + 14.0F), PageSize.A4.getWidth() - 35.0F - 2.0F * (columnWidth + 14.0F), PageSize.A4.getWidth() - 35.0F - (columnWidth + 14.0F), PageSize.A4.getWidth() - 35.0F}};
   }
}
