/*
 * Page event attached by CoverLetterJob when it builds a new document. Only onEndPage acts: it
 * stamps a preview header on each finished page while the job's singlePage flag is set. Every
 * other callback is left empty.
 */
package SourceFile;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPageEvent;
import com.lowagie.text.pdf.PdfWriter;

final class PreviewPageEvent implements PdfPageEvent {

    private CoverLetterJob job;

    public PreviewPageEvent(CoverLetterJob job) {
        this.job = job;
    }

    public final void onOpenDocument(PdfWriter writer, Document document) {
    }

    public final void onStartPage(PdfWriter writer, Document document) {
    }

    public final void onEndPage(PdfWriter writer, Document document) {
        // The flag is read at each page end, so the decision follows the job's state at that
        // moment.
        if (job.singlePage) {
            // The header texts use the default messages, not the evaluation's language.
            String headerLeft = Messages.getDefaultMessage("abstractcreatepq.preview", new Object[0]);
            String headerRight = Messages.getDefaultMessage("abstractcreatepq.dontfillin", new Object[0]);
            AbstractCreatePaper.drawPreviewStamp(writer, document, false, headerLeft, headerRight);
        }
    }

    public final void onCloseDocument(PdfWriter writer, Document document) {
    }

    public final void onParagraph(PdfWriter writer, Document document, float paragraphPosition) {
    }

    public final void onParagraphEnd(PdfWriter writer, Document document, float paragraphPosition) {
    }

    public final void onChapter(PdfWriter writer, Document document, float paragraphPosition, Paragraph title) {
    }

    public final void onChapterEnd(PdfWriter writer, Document document, float paragraphPosition) {
    }

    public final void onSection(PdfWriter writer, Document document, float paragraphPosition, int depth, Paragraph title) {
    }

    public final void onSectionEnd(PdfWriter writer, Document document, float paragraphPosition) {
    }

    public final void onGenericTag(PdfWriter writer, Document document, Rectangle rect, String text) {
    }

}
