/*
 * Renders one centred title per course evaluation into a PDF or DOCX report and leaves every other
 * report hook of the base class empty. The title text is built by AddressFormatter from the
 * course's evaluation and a fixed template holding $$evaluation$$. A single flag, shared by both
 * output formats, records whether a title has been written yet: the first title goes on the
 * current page, and each later one is preceded by a break. getFilter hands out a
 * NoFeatureSectionOptions, whose isAllowed answers false for every question and person.
 */
package SourceFile;

import lombok.SneakyThrows;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Language;
import de.talvano.common.pdf.PdfUtils;

import java.util.Vector;

import org.docx4j.openpackaging.packages.WordprocessingMLPackage;

public final class EvaluationSection extends AbstractReportBase {

    /**
     * True until the first title has been rendered in either format and never reset afterwards, so
     * only the first call on an instance skips the break.
     */
    private boolean firstSection;

    public EvaluationSection() {
        firstSection = true;
    }

    /**
     * Left empty because this section places its own page breaks in renderPdfWithOptions, and only
     * between titles.
     */
    @Override
    final void drawPageBreak(Document document, PdfContentByte pdfContentByte) {
        // do nothing
    }

    @Override
    final void writePageBreak(WordprocessingMLPackage wordprocessingMLPackage) {
        // do nothing
    }

    @Override
    @SneakyThrows
    final void renderPdfWithOptions(Document document, PdfWriter pdfWriter, Course2 course, Person person,
                                    InstructorRole instructorRole, Language language) {
        // The course's evaluation and the template containing $$evaluation$$ go to
        // AddressFormatter, whose result is the heading text.
        String title = AddressFormatter.replaceEvaluationPlaceholders(course.getEvaluation(),
                "Evaluation: $$evaluation$$");
        Paragraph paragraph = new Paragraph();
        // toStyledChunks returns a raw Vector, hence the unchecked cast; the chunks are added in
        // order to build one paragraph in the heading style.
        for (Chunk chunk : (Vector<Chunk>) PdfUtils.toStyledChunks(title, getHeadingStyle())) {
            paragraph.add(chunk);
        }
        paragraph.setAlignment(Paragraph.ALIGN_CENTER);

        // The break has to happen before the flag is cleared and before the paragraph is added, so
        // the second and later titles each start on a fresh page.
        if (!firstSection) {
            document.newPage();
        }
        firstSection = false;
        document.add(paragraph);
    }

    @Override
    final void renderDocxWithOptions(WordprocessingMLPackage wordprocessingMLPackage, Course2 course, Person person,
                                     InstructorRole instructorRole, Language language) {
        String title = AddressFormatter.replaceEvaluationPlaceholders(course.getEvaluation(),
                "Evaluation: $$evaluation$$");

        // The last argument is true on every call after the first, the same condition that
        // triggers newPage in the PDF path; the flag is cleared only after the paragraph is added.
        DocxUtils.addParagraph(wordprocessingMLPackage.getMainDocumentPart(), title, EvaluationSection2.SUB_HEADING,
                null, !firstSection);
        firstSection = false;
    }

    @Override
    final void drawTitle(Document document, PdfContentByte pdfContentByte, PdfWriter pdfWriter, SurveyElement q) {
    }

    @Override
    final void writeTitle(WordprocessingMLPackage wordprocessingMLPackage, SurveyElement q) {
    }

    @Override
    final void drawSubHeading(Document document, PdfContentByte pdfContentByte, PdfWriter pdfWriter, SurveyElement q) {
    }

    @Override
    final void writeSubHeading(WordprocessingMLPackage wordprocessingMLPackage, SurveyElement q) {
    }

    /**
     * Returns true without drawing anything, and writeQuestion does the same for DOCX.
     */
    @Override
    final boolean drawQuestion(Document document, PdfContentByte pdfContentByte, PdfWriter pdfWriter,
                               SurveyElement q) {
        return true;
    }

    @Override
    final boolean writeQuestion(WordprocessingMLPackage wordprocessingMLPackage, SurveyElement q) {
        return true;
    }

    @Override
    final void drawScaleFooter(Document document, PdfContentByte pdfContentByte) {
    }

    @Override
    final void writeScaleFooter(WordprocessingMLPackage wordprocessingMLPackage) {
    }

    @Override
    final void drawFullWidthImage(SurveyElement q) {
    }

    @Override
    final void writeFullWidthImage(WordprocessingMLPackage wordprocessingMLPackage, SurveyElement q) {
    }

    @Override
    final void drawScaleHeading(SurveyElement q) {
    }

    @Override
    final void writeScaleHeading(SurveyElement q) {
    }

    @Override
    final void beginPdf(Document document, PdfWriter pdfWriter) {
    }

    @Override
    final void beginDocx(WordprocessingMLPackage wordprocessingMLPackage) {
    }

    @Override
    final void drawExplanation(Document document, SurveyElement q) {
    }

    @Override
    final void writeExplanation(WordprocessingMLPackage wordprocessingMLPackage, SurveyElement q) {
    }

    /**
     * Builds a new NoFeatureSectionOptions on every call and passes this section as its owner.
     */
    @Override
    public final ItemPolicy getFilter() {
        return new NoFeatureSectionOptions(this);
    }
}
