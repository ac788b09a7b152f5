/*
 * Renders the free-text and image answers of survey questions into a PDF or Word document for one
 * course and person, as a base for renderers that set image sizes, numbering and answer filtering.
 * A render call first stores course, person and role and resets the per-run state; beginPdf or
 * beginDocx then writes an optional introduction built from the text template. Title and
 * sub-heading elements only remember their text, and the next question element prints them above
 * its own text and clears them. The first question also prints the heading and body text, once per
 * run. Each question then lists its answers, a count of blank answers and the answer images.
 */
package SourceFile;

import lombok.SneakyThrows;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.JcEnumeration;
import org.docx4j.wml.P;

public abstract class AbstractQuestionRenderer extends AbstractReportBase {

    private static final Logger logger =
        Logger.getLogger(AbstractQuestionRenderer.class);

    /**
     * Course being rendered. When it is null, resolvePerson falls back to person.
     */
    protected Course2 course;

    /**
     * Person given to the render call; answers are read for this person unless the course is
     * parallel.
     */
    protected Person person;

    private String headingText;

    private String bodyText;

    private String textTemplate;

    private String altTemplate;

    /**
     * Passed with the rendered intro text to the legend writers in beginPdf and beginDocx.
     */
    private ChoiceQuestionRenderer renderer;

    /**
     * Role from the render call; ReportSection.buildText uses it for the intro.
     */
    private InstructorRole role;

    /**
     * Set by setParameters; this class does not read it, but subclasses can.
     */
    protected boolean compact;

    /**
     * Appended to the question text of public questions in both PDF and Word output.
     */
    private String suffix;

    /**
     * Pending title from the last title element; it is printed above the next question and then
     * cleared.
     */
    private String titleText;

    /**
     * Pending sub-heading, handled the same way as titleText.
     */
    private String subHeading;

    /**
     * False until the first question of a run, so the heading and body text appear once per run;
     * both render calls reset it.
     */
    private boolean started;

    /**
     * This flag and the next two are set by setOptions and are not read in this class;
     * dozentVisible starts as true.
     */
    protected boolean tutorVisible;

    protected boolean dozentVisible = true;

    protected boolean includeAll;

    /**
     * Fuegt dieser Element-Instanz ein Frage-Element zum uebergebenen
     * Dokument hinzu. Es bildet die gegebene Frage zusammen mit den
     * gesammelten Antworten zu dieser Frage dar.
     */
    @Override
    @SneakyThrows
    final boolean drawQuestion(Document document, PdfContentByte canvas,
                               PdfWriter writer, SurveyElement element) {
        // Elements without a question draw nothing and return false. started and the pending
        // headings stay unchanged, so they carry over to the next real question.
        Question3 question = element.getQuestion();
        if (question == null) {
            return false;
        }
        if (!started) {
            started = true;
            // The heading and body text are printed only when they hold non-blank text.
            if (!Stuff.isEmpty(headingText, true)) {
                ensureSpace(document, writer, 120);
                Paragraph heading = new Paragraph();
                PdfFormatter.addTextLine(headingText, getTitleStyle(), heading);
                heading.setAlignment(Element.ALIGN_CENTER);
                document.add(heading);
            }
            if (!Stuff.isEmpty(bodyText, true)) {
                PdfFormatter.addTextToDocument(document, bodyText,
                    getFooterStyle(), getHeadingStyle(), getLayout());
            }
        }
        boolean withHeadings = (titleText != null) || (subHeading != null);
        if (withHeadings) {
            // The base of 42 grows by 35 for a title and 29 for a sub-heading. With both present,
            // one ensureSpace call requests 106; with only a sub-heading it requests 71.
            int requiredVerticalSpace = 42;
            if (titleText != null) {
                requiredVerticalSpace += 35;
            }
            if (subHeading != null) {
                requiredVerticalSpace += 29;
            }
            ensureSpace(document, writer, requiredVerticalSpace);
            if (titleText != null) {
                Paragraph par = new Paragraph();
                PdfFormatter.addTextLine(titleText, getHeadingStyle(), par);
                par.setSpacingAfter(5);
                par.setSpacingBefore(5);
                document.add(par);
            }
            if (subHeading != null) {
                Paragraph par = new Paragraph();
                PdfFormatter.addTextLine(subHeading, getTextStyle(), par);
                par.setSpacingAfter(5);
                document.add(par);
            }
            // Cleared after printing, so each pending heading appears above one question only.
            titleText = null;
            subHeading = null;
        } else {
            // Without headings ensureSpace is still called, with 0 as the required space.
            ensureSpace(document, writer, 0);
        }
        // withHeadings also chooses the table's top spacing in drawAnswers: 2 after headings, 10
        // otherwise.
        drawAnswers(document, element, resolvePerson(element), withHeadings);
        return true;
    }

    /**
     * Adds the results for the given question to the given Word document.
     */
    @Override
    final boolean writeQuestion(WordprocessingMLPackage wordMLPackage,
                                SurveyElement element) {
        // Same contract as drawQuestion: with no question nothing is written and false is
        // returned.
        Question3 question = element.getQuestion();
        if (question == null) {
            return false;
        }
        if (!started) {
            started = true;
            // In Word the heading and body text go out as HEADING and STANDARD paragraphs, with no
            // space checks.
            if (!Stuff.isEmpty(headingText, true)) {
                DocxUtils.addParagraph(wordMLPackage.getMainDocumentPart(),
                    headingText, EvaluationSection2.HEADING);
            }
            if (!Stuff.isEmpty(bodyText, true)) {
                DocxUtils.addParagraph(wordMLPackage.getMainDocumentPart(),
                    bodyText, EvaluationSection2.STANDARD);
            }
        }
        // Unlike the PDF path, each pending heading is written on its own, and both are cleared
        // even when neither was set.
        if (titleText != null) {
            DocxUtils.addTextBlock(wordMLPackage.getMainDocumentPart(),
                titleText, EvaluationSection2.HEADING);
        }
        if (subHeading != null) {
            DocxUtils.addTextBlock(wordMLPackage.getMainDocumentPart(),
                subHeading, EvaluationSection2.SUB_HEADING);
        }
        titleText = null;
        subHeading = null;
        Person answerPerson = resolvePerson(element);
        String questionText = element.getText();
        question = element.getQuestion();
        if (question.isPublic()) {
            questionText += suffix;
        }
        DocxUtils.addParagraph(wordMLPackage.getMainDocumentPart(),
            questionText, EvaluationSection2.QUESTION_TEXT);
        List allTexts = new LinkedList();
        int emptyCount = 0;
        // When the subclass asks for valid answers only, comments without clearance are skipped
        // before counting. Of the rest, blank texts are only counted, and non-blank texts are kept
        // in their order.
        final boolean onlyValid =
            onlyValidAnswers(question);
        Vector comments = answerComments(question, answerPerson);
        for (Iterator iterator = comments.iterator();
             iterator.hasNext();) {
            String s;
            Comment comment = (Comment) iterator.next();
            if (onlyValid && !comment.getClearance()) {
                continue;
            }
            if (Stuff.isEmpty(s = comment.getText(), true)) {
                emptyCount++;
            } else {
                allTexts.add(s);
            }
        }
        // Non-blank answers are written together through addParagraphs, and only when there is at
        // least one.
        if (!allTexts.isEmpty()) {
            DocxUtils.addParagraphs(wordMLPackage, allTexts, EvaluationSection2.COMMENT);
        }
        if (emptyCount > 0) {
            // One blank answer gets the singular sentence, while three give "Es wurden 3 leere
            // Antworten gegeben." In Word both forms carry [i] markers, which the PDF sentences
            // lack.
            if (emptyCount == 1) {
                DocxUtils.addParagraph(wordMLPackage.getMainDocumentPart(),
                    "[i]Es wurde eine leere Antwort gegeben.[/i]", EvaluationSection2.COMMENT);
            } else {
                DocxUtils.addParagraph(wordMLPackage.getMainDocumentPart(),
                    "[i]Es wurden " + emptyCount +
                        " leere Antworten gegeben.[/i]", EvaluationSection2.COMMENT);
            }
        }
        Vector imageAnswers = answerImages(question,
            answerPerson);
        for (Iterator iterator = imageAnswers.iterator();
             iterator.hasNext();) {
            ChoiceAnswerStore comment = (ChoiceAnswerStore) iterator.next();
            // Each answer image becomes a left-aligned paragraph, labelled with the number the
            // subclass assigns through imageNumber.
            P paragraph = DocxUtils.imageParagraph(comment.getImageFile(),
                DocxUtils.numberLabel(imageNumber(comment)),
                wordMLPackage, JcEnumeration.LEFT);
            wordMLPackage.getMainDocumentPart().
                getContent().add(paragraph);
        }
        return true;
    }

    /**
     * For a parallel course, a set iterationIndex is read as a person id: "17" gives
     * Person.findById(17), and a non-numeric index makes parseInt throw. Without an index the
     * lecturer is used. For other courses, or when no course is set, the render call's person is
     * used.
     */
    protected Person resolvePerson(SurveyElement element) {
        Person answerPerson;
        if ((course != null) && ParallelCourseConfig.isParallel(course)) {
            if (element.iterationIndex != null) {
                answerPerson =
                    Person.findById(
                        Integer.parseInt(element.iterationIndex));
            } else {
                answerPerson = course.getLecturer();
            }
        } else {
            answerPerson = person;
        }
        return answerPerson;
    }

    /**
     * Hier wird die aktuelle Frage samt Antworten gedruckt.
     *
     * @param document PDF-Document
     * @param element  das SurveyElement
     */
    @SneakyThrows
    private void drawAnswers(Document document,
                             SurveyElement element,
                             Person answerPerson, boolean withHeadings) {
        // Uses the same answer selection as writeQuestion, but the blank-answer sentences follow
        // the list as plain text. @SneakyThrows lets iText's checked exceptions pass unchecked.
        String text = element.getText();
        Question3 question = element.getQuestion();
        if (question.isPublic()) {
            text += suffix;
        }
        // A one-column table at full width, so the question text spans the page as a single padded
        // cell.
        PdfPTable itemTable = new PdfPTable(1);
        itemTable.setWidthPercentage(100);
        if (withHeadings) {
            itemTable.setSpacingBefore(2);
        } else {
            itemTable.setSpacingBefore(10);
        }
        itemTable.setSpacingAfter(0);

        // add question text
        PdfPCell cell = new PdfPCell();
        cell.setPadding(3);
        cell.setPaddingBottom(6);
        PdfFormatter.addTextToCell(cell, text,
            getFooterStyle(), getHeadingStyle(), getLayout());
        itemTable.addCell(cell);
        document.add(itemTable);

        // stellt die Antworten dar
        int emptyCount = 0;
        // An unnumbered iText list with a symbol indent of 10 and a bullet built from the footer
        // style.
        com.lowagie.text.List list =
            new com.lowagie.text.List(false, 10);

        list.setListSymbol(PdfUtils.renderSymbol(getFooterStyle()));
        final boolean onlyValid = onlyValidAnswers(question);
        java.util.Vector comments = answerComments(question, answerPerson);
        for (Iterator iterator = comments.iterator(); iterator.hasNext();) {
            Comment comment = (Comment) iterator.next();
            if (onlyValid && !comment.getClearance()) {
                continue;
            }
            if (Stuff.isEmpty(comment.getText(), true)) {
                emptyCount++;
            } else {
                list.add(PdfFormatter.createListItem(comment.getText(),
                    getFooterStyle(), getLayout()));
            }
        }
        // The list is added even when no answer text went into it.
        document.add(list);
        if (emptyCount > 0) {
            if (emptyCount == 1) {
                PdfFormatter.addTextToDocument(document,
                    "Es wurde eine leere Antwort gegeben.",
                    getFooterStyle(), getHeadingStyle(), getLayout());
            } else {
                PdfFormatter.addTextToDocument(document,
                    "Es wurden " + emptyCount +
                        " leere Antworten gegeben.",
                    getFooterStyle(), getHeadingStyle(), getLayout());
            }
        }
        Image img;
        java.util.Vector imageAnswers = answerImages(question,
            answerPerson);
        for (Iterator iterator = imageAnswers.iterator();
             iterator.hasNext();) {
            ChoiceAnswerStore comment = (ChoiceAnswerStore) iterator.next();
            try {
                String pngFilename =
                    comment.getImageFile().getAbsolutePath();
                if (logger.isDebugEnabled()) {
                    logger.debug("using " + pngFilename);
                }
                img = Image.getInstance(pngFilename);
                // scaleToFit keeps the aspect ratio inside the box of the subclass's available
                // width and per-answer height.
                img.scaleToFit(availableWidth(), answerHeight(comment));
                img.setAlignment(Image.LEFT);
                document.add(img);
            } catch (IOException ex) {
                logger.error("while getting png", ex);
            }
        }
    }

    /**
     * Height the subclass allows for an answer image; drawAnswers combines it with availableWidth
     * to size the image.
     */
    protected abstract float answerHeight(ChoiceAnswerStore comment);

    protected abstract float availableWidth();

    /**
     * Number shown in the label of each Word answer image.
     */
    protected abstract int imageNumber(ChoiceAnswerStore comment);

    /**
     * When true, only comments with clearance are shown or counted.
     */
    protected abstract boolean onlyValidAnswers(Question3 question);

    /**
     * Both lookups use the course field, so a render call must set it first. Subclasses can
     * override either lookup to select other answers.
     */
    protected Vector answerImages(Question3 question,
                                  Person person) {
        return ChoiceAnswerStore.findByQuestionPerson(course, person, question);
    }

    protected Vector answerComments(Question3 question,
                                    Person person) {
        return Comment.findIdsByEventPersonQuestion(course, person, question);
    }

    @Override
    public void renderPdfWithOptions(Document document, PdfWriter writer,
                                     Course2 course, Person person,
                                     InstructorRole role, Language language) {
        // Each run starts from a clean state: no question seen yet and no pending title or
        // sub-heading from an earlier run.
        this.course = course;
        this.person = person;
        this.role = role;
        started = false;
        titleText = null;
        subHeading = null;
    }

    @Override
    final void renderDocxWithOptions(
        WordprocessingMLPackage wordMLPackage,
        Course2 course, Person person,
        InstructorRole role, Language language) {
        this.course = course;
        this.person = person;
        this.role = role;
        started = false;
        titleText = null;
        subHeading = null;
    }

    @Override
    @SneakyThrows
    final void beginPdf(Document doc, PdfWriter writer) {
        // The intro is built from textTemplate together with altTemplate for the run's course,
        // person and role, and nothing is written when textTemplate is blank. The empty paragraph
        // before it adds 2 units of spacing.
        if (!Stuff.isEmpty(textTemplate, true)) {
            Paragraph p = new Paragraph();
            p.setSpacingBefore(2);
            doc.add(p);
            String text =
                ReportSection.buildText(course, person, role,
                    textTemplate, altTemplate, null, null, null);
            PdfFormatter.addTextWithLegend(doc, writer, renderer, text,
                getFooterStyle(), getHeadingStyle(), getLayout());
        }
    }

    @Override
    final void beginDocx(WordprocessingMLPackage wordMLPackage) {
        if (!Stuff.isEmpty(textTemplate, true)) {
            String text =
                ReportSection.buildText(course, person, role,
                    textTemplate, altTemplate, null, null, null);
            DocxUtils.addRenderedParagraph(wordMLPackage, renderer, text,
                EvaluationSection2.STANDARD, false);
        }
    }

    @Override
    final void drawTitle(Document document, PdfContentByte cb,
                         PdfWriter writer, SurveyElement element) {
        // Only stores the text; the next element that has a question prints it.
        titleText = element.getText();
    }

    @Override
    final void writeTitle(WordprocessingMLPackage wordMLPackage,
                          SurveyElement element) {
        titleText = element.getText();
    }

    /**
     * Merkt sich den Untertitel fuer die naechste Frage.
     */
    @Override
    final void drawSubHeading(Document document, PdfContentByte canvas,
                              PdfWriter writer, SurveyElement element) {
        subHeading = element.getText();
    }

    /**
     * Remembers the sub heading for the next question.
     */
    @Override
    final void writeSubHeading(WordprocessingMLPackage wordMLPackage,
                               SurveyElement element) {
        subHeading = element.getText();
    }

    /**
     * Sets the texts used by both output paths. The render calls reset only the run state, not
     * these values, so they stay until setParameters is called again.
     */
    public final void setParameters(boolean compact,
                                    String headingText, String suffix,
                                    String bodyText, String textTemplate,
                                    String altTemplate,
                                    ChoiceQuestionRenderer renderer) {
        this.compact = compact;
        this.headingText = headingText;
        this.suffix = suffix;
        this.bodyText = bodyText;
        this.textTemplate = textTemplate;
        this.altTemplate = altTemplate;
        this.renderer = renderer;
    }

    public final void setOptions(boolean tutorVisible, boolean dozentVisible,
                                 boolean includeAll) {
        this.tutorVisible = tutorVisible;
        this.dozentVisible = dozentVisible;
        this.includeAll = includeAll;
    }

    /**
     * A null person falls back to the course lecturer. The result is true when a comment exists
     * under the validity filter, or when a ChoiceAnswerStore exists for that course, person and
     * question.
     */
    protected boolean hasAnswers(Question3 question,
                                 boolean onlyValid, Person answerPerson) {
        if (answerPerson == null) {
            answerPerson = course.getLecturer();
        }
        return (Comment.exists(course, answerPerson,
            question, onlyValid) ||
            ChoiceAnswerStore.existsFor(course, answerPerson,
                question));
    }

    /**
     * Explanations, scale headings and footers, page breaks and full-width images produce no
     * output from this renderer, in PDF or Word.
     */
    @Override
    final void drawExplanation(Document document,
                               SurveyElement element) {
        // trivial
    }

    @Override
    final void writeExplanation(WordprocessingMLPackage wordMLPackage,
                                SurveyElement element) {
        // trivial
    }

    @Override
    final void drawScaleFooter(Document document, PdfContentByte canvas) {
        // trivial
    }

    @Override
    final void writeScaleFooter(WordprocessingMLPackage wordMLPackage) {
        // trivial
    }

    @Override
    final void drawScaleHeading(SurveyElement element) {
        // trivial
    }

    @Override
    final void writeScaleHeading(SurveyElement element) {
        // trivial
    }

    @Override
    final void drawPageBreak(Document document, PdfContentByte canvas) {
        // trivial
    }

    @Override
    final void writePageBreak(WordprocessingMLPackage wordMLPackage) {
        // trivial
    }

    @Override
    final void drawFullWidthImage(SurveyElement element) {
        // trivial
    }

    @Override
    final void writeFullWidthImage(WordprocessingMLPackage wordMLPackage,
                                   SurveyElement element) {
        // trivial
    }
}
