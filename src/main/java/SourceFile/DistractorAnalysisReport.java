/*
 * Builds the PDF distractor analysis of an exam, with one histogram per multiple-choice question.
 * beginPdf enlarges the top and bottom margins and registers a DistractorPageFooter, which prints
 * the exam's intro text above the body and a page number below it. renderPdfSection first chooses
 * the questions, either those of one permutation with their permutation labels or the filtered
 * catalog list. It then writes the headings and lays the questions out as two-column tables of
 * chart-over-caption cells, starting a new table at each subheading. Subclasses can change the
 * chart (createChart), its drawing (renderChartTemplate) and a trailing extra cell
 * (createExtraCell).
 */
package SourceFile;

import lombok.SneakyThrows;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.docx4j.openpackaging.packages.WordprocessingMLPackage;

/**
 * Generator for the Statistics -> Distractor Analysis report
 *
 */
public class DistractorAnalysisReport extends BasePrintableReport {

    /**
     * Size the chart is painted at; renderChartTemplate scales its 200x75 template by 0.5, so a
     * 400x150 chart fills it exactly.
     */
    public static final Dimension CHART_SIZE = new Dimension(400, 150);
    private int pageCount;

    /**
     * Question to permutation label, filled only when a specific permutation is rendered; a label
     * found here replaces the default question label in the caption.
     */
    private Map distractorLabels = new HashMap();

    /**
     * Permutation to render; a negative value selects the exam-designer subtitle and the full
     * catalog question list.
     */
    private int sectionIndex;

    public DistractorAnalysisReport(Integer permutation) {
        // A null permutation means permutation 0.
        this.sectionIndex = (permutation == null) ? 0 : permutation.intValue();
    }

    @Override
    public final void beginPdf(Document document, PdfWriter writer) {
        QuestionCatalog2 qc = Application.
                getExamDefinition();
        String introText = qc.getTextIn(Language.CANONICAL_LANGUAGE);
        FontFamily fontInfo = PdfFormatter.smallFont();
        Phrase title = new Phrase();
        // The intro text becomes styled chunks gathered into one phrase, which the footer draws at
        // the top of every page.
        Vector chunks = PdfUtils.toStyledChunks(introText, fontInfo);
        for (Iterator iter = chunks.iterator(); iter.hasNext();) {
            Chunk chunk = (Chunk) iter.next();
            title.add(chunk);
        }
        // One font size is added to the top and bottom margins to make room for the text the
        // footer draws outside the body; for example, with an 8-point font a 36-point top margin
        // becomes 44.
        document.setMargins(document.leftMargin(), document.rightMargin(),
                document.topMargin() + fontInfo.fontSize,
                document.bottomMargin() + fontInfo.fontSize);

        // The base font is taken from the first chunk styled for a dummy string, so the page
        // number uses the same font as the styled intro text.
        BaseFont baseFont = ((Chunk) PdfUtils.toStyledChunks("foo", fontInfo).
                get(0)).getFont().
                getBaseFont();
        writer.setPageEvent(new DistractorPageFooter(this, title, fontInfo, baseFont));
    }

    @Override
    public final String getShortTitle() {
        return Messages.getDefaultMessage("klausresult.bt.distractror.analysis", new Object[0]);
    }

    protected HistogramLegendPainter createChart(TypedProperties subset) {
        return new HistogramChart(subset);
    }

    @Override
    @SneakyThrows
    public final void renderPdfSection(Document document, PdfWriter writer,
                                    PdfContentByte directContent,
                                    Language language) {

        QuestionCatalog2 qc = Application.
                getExamDefinition();
        // Cleared on every render so labels from an earlier permutation cannot carry over.
        distractorLabels.clear();

        String subtitle = null;
        List questions = null;
        if (qc.permutations.hasPermutations()) {
            if (sectionIndex >= 0) {
                subtitle = Messages.getDefaultMessage(
                        "examdistractors.analysis.it.numberingforpermutation",
                        new Object[]{qc.getPermutationName(sectionIndex)});
                questions = qc.getQuestionsForPermutation(Integer.valueOf(sectionIndex));
                // Walks the permutation's question-to-label map: block-flagged questions are
                // removed from the list, and every other question gets its label recorded.
                Map map = qc.createPermutationMap(Integer.valueOf(sectionIndex),
                        questions);
                for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    Question3 question = (Question3) entry.getKey();
                    if (question.isBlockFlagged()) {
                        questions.remove(question);
                    } else {
                        distractorLabels.put(question, entry.getValue());
                    }
                }
            } else {
                // Only the subtitle is set here; questions stays null, so the catalog fallback
                // below supplies the list.
                subtitle =
                        Messages.getDefaultMessage("examdistractors.analysis.it.numberingforpermutation.exam.designer", new Object[0]);
            }
        }
        // Fallback list in catalog order: it keeps non-block-flagged questions that are gradable,
        // or that are subheadings whose block is not suppressed.
        if (questions == null) {
            questions = new ArrayList();
            for (int i = 0, l = qc.getQuestionCount(); i < l; i++) {
                Question3 question = qc.getQuestionAt(i);
                if (!question.isBlockFlagged() && (ExamPerspective.isGradable(question) ||
                        (question.isSubHeading() &&
                                !question.getQuestionBlock().isSuppressed()))) {
                    questions.add(question);
                }
            }
        }
        PdfFormatter.addTextToDocument(document,
                Messages.getDefaultMessage("examdistractors.analysis.of.distractors", new Object[0]),
                PdfFormatter.largeFont(), null, PdfFormatter.lineSpacing);
        if (subtitle != null) {
            PdfFormatter.addTextToDocument(document, subtitle,
                    PdfFormatter.smallFont(), null, PdfFormatter.lineSpacing);
        }
        PdfFormatter.addTextToDocument(document, Messages.getDefaultMessage("examdistractors.analysis.it.boldisright", new Object[0]), PdfFormatter.smallFont(), null, PdfFormatter.lineSpacing);
        pageCount++;

        // A resolution failure is kept rather than thrown, so the headings are still written; it
        // is rethrown at the first multiple-choice question, and a report without any completes
        // with no event set.
        CourseList eventSet = null;
        LoggingException resolveFailure = null;
        try {
            eventSet = (CourseList) CourseList.resolve(AppContext.getScope(), EvalMode.EVAL).get(0);
        } catch (LoggingException fallback) {
            resolveFailure = fallback;
        }

        // A single property set serves every chart; the per-question keys below are overwritten
        // before each chart is painted.
        TypedProperties subset = new TypedProperties();
        subset.putBoolean(RenderConfigKey.DRAW_PRIMARY_FORK, false);
        subset.putBoolean(RenderConfigKey.DRAW_SECONDARY_FORK, false);

        // The chart is created once and receives this same subset object, which is later changed
        // for each question.
        HistogramLegendPainter chart = createChart(subset);

        PdfPTable table = null;
        // Number of chart cells in the current table, used to pad an odd last row.
        int count = 0;
        AnswerStatistics stats = new AnswerStatistics();
        for (Iterator iter = questions.iterator(); iter.hasNext();) {
            Question3 question = (Question3) iter.next();
            // A subheading closes the current table first. An odd count gets an empty cell so the
            // last two-column row is complete, since iText does not render incomplete rows; for
            // example, 3 charts plus 1 blank give 2 full rows. The heading text then follows the
            // table.
            if (question.isSubHeading() && !question.getQuestionBlock().isSuppressed()) {
                if (table != null) {
                    if (count % 2 == 1) {
                        table.addCell("");
                    }
                    document.add(table);
                    table = null;
                }
                PdfFormatter.
                        addTextToDocument(document,
                                question.getQuestionText(Language.CANONICAL_LANGUAGE),
                                PdfFormatter.mediumFont(),
                                PdfFormatter.mediumFont(),
                                PdfFormatter.lineSpacing);
            }
            // Each multiple-choice question becomes one cell; the two equal-width column table is
            // created lazily, and its count restarts.
            if (question.isMultipleChoice()) {
                if (table == null) {
                    table = AppFrames.createPdfTable(new float[]{50.0f, 50.0f});
                    count = 0;
                }
                count++;
                // Percentages per answer are printed only for single-selection questions.
                subset.putBoolean(RenderConfigKey.
                        HISTO_PRINT_PERCENT_PER_ANSWER,
                        !question.isMultipleSelection());
                // Borderless one-column table that stacks the chart above its caption text.
                PdfPTable parent = new PdfPTable(1);
                parent.setSpacingBefore(0.0f);
                parent.setSpacingAfter(0.0f);
                PdfPCell cell = parent.getDefaultCell();
                cell.setBorder(Rectangle.NO_BORDER);
                parent.setWidthPercentage(100.0f);
                List hiddenAnswers = new ArrayList();
                // A permutation label is followed by a space, and a further space is added before
                // the question text; without a label the default question label is used.
                String label = (String) distractorLabels.get(question);
                StringBuilder qBuilder = new StringBuilder(
                        label != null ? label + " " : ExamPerspective.getQuestionLabel(question));
                qBuilder.append(" ").append(question.getQuestionText(language));
                // Answers always come from the canonical language, whatever language is rendered.
                List answers = question.getAnswerList(Language.CANONICAL_LANGUAGE);
                // For coded questions each answer goes on its own line, prefixed by "##" and a
                // generated label. Answers with a positive value are remembered by that label; in
                // the other branch they are remembered by their formatted text.
                if (question.isCodedFor(language)) {
                    answers = new ArrayList(answers);
                    List answerLabels = Stuff.createLabels(answers.size());
                    qBuilder.append("\n");
                    boolean first = true;
                    for (int j = 0; j < answers.size(); j++) {
                        String answer = (String) answers.get(j);
                        String answerLabel = (String) answerLabels.get(j);
                        if (!first) {
                            qBuilder.append("\n");
                        }
                        first = false;
                        if (question.getAnswerValue(answer).intValue() > 0) {
                            hiddenAnswers.add(answerLabel);
                        }
                        qBuilder.append("##").append(answerLabel).append(" ");
                        qBuilder.append(Question3.formatAnswerFor(question, answer));
                    }
                } else {
                    for (Iterator iterator = answers.iterator(); iterator.hasNext();) {
                        String answer = (String) iterator.next();
                        if (question.getAnswerValue(answer).intValue() > 0) {
                            hiddenAnswers.add(Question3.formatAnswerFor(question, answer));
                        }
                    }
                }
                // The collected answers are handed to the chart as the inverted set, and inverting
                // and answer visualization are switched on for every chart.
                subset.put(RenderConfigKey.HISTO_INVERT_ANSWERS, hiddenAnswers);
                subset.put(RenderConfigKey.USE_HISTO_INVERT_ANSWERS, Boolean.TRUE);
                subset.put(RenderConfigKey.FORCE_VISUALIZE_ANSWERS, Boolean.TRUE);
                // Rethrows the earlier resolution failure before any chart needs the event set.
                if (resolveFailure != null) {
                    throw resolveFailure;
                }
                PdfTemplate template = renderChartTemplate(directContent, question,
                        chart, eventSet, stats);
                // The drawn template is wrapped as an image in a centered, borderless cell.
                PdfPCell chartCaption = new PdfPCell(Image.getInstance(template), false);
                chartCaption.setVerticalAlignment(Element.ALIGN_MIDDLE);
                chartCaption.setHorizontalAlignment(Element.ALIGN_CENTER);
                chartCaption.setBorder(Rectangle.NO_BORDER);
                parent.addCell(chartCaption);
                PdfPCell textCaption = new PdfPCell();
                // The caption holds the label, question text and any coded answer lines; it is
                // left-aligned with 10 points of side padding and 4 points below.
                PdfFormatter.
                        addTextToCellAligned(textCaption,
                                qBuilder.toString(),
                                PdfFormatter.smallFont(),
                                null,
                                Element.ALIGN_LEFT,
                                PdfFormatter.lineSpacing);
                textCaption.setVerticalAlignment(Element.ALIGN_TOP);
                textCaption.setHorizontalAlignment(Element.ALIGN_LEFT);
                textCaption.setPaddingLeft(10);
                textCaption.setPaddingRight(10);
                textCaption.setPaddingTop(0);
                textCaption.setPaddingBottom(4);
                textCaption.setBorder(Rectangle.NO_BORDER);
                parent.addCell(textCaption);
                table.addCell(parent);
            }
        }
        // Flushes the last table with the same odd-count padding as at a subheading.
        if (table != null) {
            if (count % 2 == 1) {
                table.addCell("");
            }
            document.add(table);
        }

        // Optional trailing content; a non-null cell is wrapped in a full-width one-column table.
        PdfPCell cell = createExtraCell(document, directContent);
        if (cell != null) {
            PdfPTable wrap = new PdfPTable(1);
            wrap.setWidthPercentage(100.0f);
            wrap.addCell(cell);
            document.add(wrap);
        }

    }

    /**
     * Hook for subclasses; returning null adds nothing after the charts.
     */
    protected PdfPCell createExtraCell(Document doc, PdfContentByte directContent) {
        return null;
    }

    @Override
    public final void renderDocxSection(WordprocessingMLPackage wmlp, Language language) {
        // Only PDF output is produced; DOCX rendering always throws.
        throw new UnsupportedOperationException("DocX not supported for " + getClass().getName());
    }

    /**
     * Draws one question's histogram into a reusable PDF template sized half of CHART_SIZE.
     */
    protected PdfTemplate renderChartTemplate(PdfContentByte directContent, Question3 question, HistogramLegendPainter chart, CourseList eventSet, AnswerStatistics stats) {
        PdfTemplate template = directContent.createTemplate(200.0f, 75.0f);
        Graphics2D graphics = template.createGraphics(200.0f, 75.0f);
        // Halving the scale lets the chart be painted at the 400x150 CHART_SIZE inside the 200x75
        // template.
        graphics.scale(0.5, 0.5);
        Course2 course = eventSet.getFirst();
        // Statistics come from the event set's first course and its scope, using the shared
        // AnswerStatistics instance.
        StatisticsBase series = StatisticSeries.create(course, question, eventSet.scope, null, Boolean.FALSE, stats);
        chart.paint(graphics, CHART_SIZE, series, null, null, null, null, null, true);
        // Disposing the graphics writes the drawn content into the template before it is used as
        // an image.
        graphics.dispose();
        return template;
    }

}
