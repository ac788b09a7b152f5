package SourceFile;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfPCell;

/**
 * Base of PDF tasks that compose a sheet of their own rather than a list of questions, such as the
 * calibration sheet. The question cells come from createQuestionCell; numbers are printed plainly
 * and the page code marks carry the questionnaire id and page.
 */
public abstract class PdfCompositionTask extends AbstractCreatePaper {

    protected PdfCompositionTask() {
        super();
    }

    /** A composed sheet starts without any content of its own; subclasses draw it on the page. */
    @Override
    protected void addEmptyContent(Document document) {
    }

    @Override
    protected String formatNumber(long n) {
        return String.valueOf(n);
    }

    @Override
    boolean[] getCheckedCells(int qid, int pageNo) {
        return PageCodec.encodeIdPage(qid, pageNo);
    }

    @Override
    protected final PdfPCell createQuestionHeaderCell(String prefix, String id, Question3 question,
            boolean questionListing) {
        return createQuestionCell(prefix, id, question, questionListing);
    }

    /**
     * The cell heading a question; may be null where the sheet shows no questions.
     */
    protected abstract PdfPCell createQuestionCell(String wording, String instructions, Question3 question,
            boolean first);
}
