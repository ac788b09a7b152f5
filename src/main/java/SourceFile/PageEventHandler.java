/*
 * Hooks a paper's PDF rendering into iText's page events and hands the drawing to the
 * AbstractCreatePaper it wraps. On open it registers the writer and, if page totals are shown,
 * creates the total's template. At each page end it draws the frame, marks, subtitle, header,
 * footer and output in a fixed order, then counts the page. On close it writes the total page
 * count into the template that every header placed. The timestamps and tag block lists are passed
 * on unchanged to the paper's methods.
 */
package SourceFile;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPageEvent;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils;

import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

final class PageEventHandler implements PdfPageEvent {
   /**
    * The lists are held by reference, so the paper's methods receive the same list objects on
    * every page.
    */
   private List timestamps;
   private List leftColumns;
   private List tagBlocks;
   private boolean finished;
   private AbstractCreatePaper source;

   public PageEventHandler(AbstractCreatePaper source, List timestamps, List leftColumns, List tagBlocks) {
      this.source = source;
      this.timestamps = timestamps;
      this.leftColumns = leftColumns;
      this.tagBlocks = tagBlocks;
      this.finished = false;
   }

   public final void onOpenDocument(PdfWriter writer, Document document) {
      this.source.registerWriter(writer);
      if (this.source.pageNumbersVisible && this.source.hasPageTotal) {
         // placeholder for the total page count, filled in when the document is closed
         this.source.pageTemplate = writer.getDirectContent().createTemplate(100.0F, 50.0F);
      }

   }

   public final void onStartPage(PdfWriter writer, Document document) {
      AbstractCreatePaper.applyPageEvents(writer, document, this.source.extraPageEvents);
   }

   public final void onParagraph(PdfWriter writer, Document document, float position) {
   }

   public final void onParagraphEnd(PdfWriter writer, Document document, float position) {
   }

   public final void onChapter(PdfWriter writer, Document document, float position, Paragraph paragraph) {
   }

   public final void onChapterEnd(PdfWriter writer, Document document, float position) {
   }

   public final void onSection(PdfWriter writer, Document document, float position, int depth, Paragraph paragraph) {
   }

   public final void onSectionEnd(PdfWriter writer, Document document, float position) {
   }

   public final void onEndPage(PdfWriter writer, Document document) {
      // 0 is the id passed to drawPageMark when the paper has no questionnaire.
      Integer questionnaireId = 0;
      this.source.drawPageFrame(writer, document);
      if (this.source.showDebugMarks) {
         this.source.drawEvaluationMarks(writer, this.timestamps);
      }

      if (this.source.hasPageBorders()) {
         AbstractCreatePaper.drawCornerMarks(writer, document.getPageSize(), this.source.showDebugMarks);
      }

      if (this.source.hasQuestionnaire()) {
         questionnaireId = this.source.questionnaire.getId();
      }

      this.source.drawPageMark(writer, document.getPageSize(), questionnaireId, AbstractCreatePaper.getPageNumber(writer));
      String subtitle = this.source.getSubtitle();
      // The same subtitle string is passed twice. A true result sets hasTitleLine, which nothing
      // here clears.
      if (AbstractCreatePaper.drawSubtitle(subtitle, subtitle, null, writer.getDirectContent(), this.source.getSubtitleStyle())) {
         this.source.hasTitleLine = true;
      }

      // A DocumentException from the header, footer, checkbox marking or output is logged, and the
      // page still gets its first-page hook and is counted.
      try {
         if (this.source.pageNumbersVisible || !Stuff.isBlank(this.source.getHeaderText(), true)) {
            this.drawPageHeader(document, writer, this.source);
         }

         if (this.source.hasFooter()) {
            this.source.drawFooter(writer, document, true);
         }

         this.source.markCheckboxes(this.timestamps);
         this.source.writeOutput(writer, document, this.timestamps);
      } catch (DocumentException e) {
         AbstractCreatePaper.LOG.error("Docex, continuing anyway.", e);
      }

      if (AbstractCreatePaper.getPageNumber(writer) == 1) {
         this.source.afterFirstPage(document);
      }

      ++this.source.pageCount;
   }

   public final void onGenericTag(PdfWriter writer, Document document, Rectangle rectangle, String text) {
      this.source.handleGenericTag(writer, document, rectangle, text, this.timestamps, this.tagBlocks);
   }

   public final void onCloseDocument(PdfWriter writer, Document document) {
      if (this.source.pageTemplate != null) {
         this.source.pageTemplate.beginText();
         this.source.pageTemplate.setTextMatrix(0.0F, 0.0F);
         String totalPages;
         // The total is one less than the page number reported at close, so a reading of 5 writes
         // "4". It uses the page header font, like the header text it follows.
         Vector chunks = PdfUtils.toStyledChunks(totalPages = String.valueOf(AbstractCreatePaper.getPageNumber(writer) - 1), this.source.getPageHeaderFont());
         Font font = ((Chunk)chunks.get(0)).getFont();
         this.source.pageTemplate.setFontAndSize(font.getBaseFont(), font.getSize());
         this.source.pageTemplate.showText(totalPages);
         this.source.pageTemplate.endText();
      }

   }

   private void drawPageHeader(Document document, PdfWriter writer, AbstractCreatePaper paper) throws DocumentException {
      PdfContentByte content = writer.getDirectContent();
      String text = "";
      // a paper of the exam draws its header text itself (AbstractExamPdfRenderer.writeOutput)
      String headerText = paper instanceof AbstractExamPdfRenderer ? null : paper.getHeaderText();
      if (!Stuff.isBlank(headerText, true)) {
         text = text + headerText + (paper.pageNumbersVisible ? ", " : "");
      }

      if (paper.pageNumbersVisible) {

         // The page number fills {0} of pageTotalText: with the pattern "Page {0}" and page 3,
         // this adds "Page 3".
         text = text + MessageFormat.format(paper.pageTotalText, AbstractCreatePaper.getPageNumber(writer));
      }

      FontFamily fontFamily = paper.getPageHeaderFont();
      Vector chunks = PdfUtils.toStyledChunks(text, fontFamily);
      // The baseline is 3.5 points above the header margin, lowered by the font size: an 842-point
      // page with a 30-point margin and a 10-point font gives y = 805.5.
      float y = document.getPageSize().getHeight() - AbstractCreatePaper.headerMargin + 3.5F;
      y -= fontFamily.fontSize;
      if (!chunks.isEmpty()) {
         // Only the first chunk's font is used; when there are more chunks, the error is logged
         // and the text is still drawn in that font.
         if (chunks.size() != 1) {
            AbstractCreatePaper.LOG.error("Page header requires more than one font, not supported.");
         }

         content.beginText();
         Font font = ((Chunk)chunks.get(0)).getFont();
         BaseFont baseFont = font.getBaseFont();
         content.setFontAndSize(baseFont, font.getSize());
         float textWidth = baseFont.getWidthPoint(text, font.getSize());
         float fullWidth;
         // Centering measures the text plus the current page number, which takes the place of the
         // total drawn after it. A 595-point page with text width 100 and full width 110 puts the
         // text at 242.5 and the template at 342.5.
         float halfWidth = (fullWidth = baseFont.getWidthPoint(text + String.valueOf(AbstractCreatePaper.getPageNumber(writer)), font.getSize())) / 2.0F;
         float centerX = document.getPageSize().getWidth() / 2.0F;
         content.setTextMatrix(centerX - halfWidth, y);
         content.showText(text);
         content.endText();
         if (paper.pageNumbersVisible && paper.hasPageTotal) {
            content.addTemplate(paper.pageTemplate, centerX + textWidth - halfWidth, y);
         }
      }

   }
}
