package SourceFile;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;

/**
 * Helpers for the RTF report of a survey data set: headings, text blocks and question statistics.
 */
final class ReportHelpers {

    private static final Font HEADING1 = FontFactory.getFont(FontFactory.HELVETICA, 16, Font.BOLD);
    private static final Font HEADING2 = FontFactory.getFont(FontFactory.HELVETICA, 13, Font.BOLD);
    private static final Font NORMAL = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL);

    private ReportHelpers() {
    }

    /** Centimetres to PDF points (72 points per inch). */
    public static float cmToPoints(float cm) {
        return cm * 72f / 2.54f;
    }

    /** A text block as paragraph: level 1 and 2 are headings, level 3 normal text. */
    public static Paragraph toParagraph(TextBlock block) {
        Font font = block.level == 1 ? HEADING1 : block.level == 2 ? HEADING2 : NORMAL;
        Paragraph paragraph = new Paragraph(block.text == null ? "" : block.text, font);
        if (block.level != 3) {
            paragraph.setSpacingBefore(6f);
        }
        paragraph.setSpacingAfter(3f);
        return paragraph;
    }

    /** The answer statistics of one question over the whole data set. */
    public static StatisticRow createQuestionStats(DataSet tally, Question4 question) {
        return new StatisticRow(tally, question, question.getOptionLabels());
    }

    /** Title line of the report: the survey title and, if there is one, its subtitle. */
    public static void addHeader(NavigationState result, Document document) throws DocumentException {
        Survey survey = result.rootView;
        document.add(new Paragraph(survey.title, HEADING1));
        if (survey.subtitle != null && survey.subtitle.trim().length() > 0) {
            document.add(new Paragraph(survey.subtitle, HEADING2));
        }
    }

    /** Key figures of the survey: language, pages and number of responses. */
    public static void addProjectInfo(Survey survey, Document document) throws DocumentException {
        StringBuilder info = new StringBuilder();
        if (survey.language != null && survey.language.trim().length() > 0) {
            info.append("Sprache: ").append(survey.language).append("\n");
        }
        info.append("Seiten: ").append(survey.pageCount).append("\n");
        info.append("Antworten: ").append(survey.tally == null ? 0 : survey.tally.responses.size());
        Paragraph paragraph = new Paragraph(info.toString(), NORMAL);
        paragraph.setSpacingAfter(12f);
        document.add(paragraph);
    }
}
