/*
 * Builds the PDF cells of one pattern-driven column. The header cell holds the label in bold small
 * font over a bottom rule. Each data cell holds the pattern resolved for its row by getText. The
 * total cell has no text, only a top rule. buildDataCell passes getText a null format, which
 * getText never reads. The italic style depends on item.getPosition(null) compared to the
 * threshold.
 */
package SourceFile;

import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;

import de.talvano.common.Stuff;

import java.text.DecimalFormat;

/**
 * Text column of a ranking table filled from a pattern: the course and person placeholders, the
 * vote counts ($$votes$$, $$votesva$$), the response rate ($$votespercent$$, with the condition
 * {tns}{...}{...} for a meaningful rate) and the row number.
 */
public final class KeyedTextColumn extends Column {

    /** Rows with fewer votes than this are printed in italics. */
    private final int threshold;

    private final String label;

    private final String pattern;

    public KeyedTextColumn(String label, String pattern) {
        // With threshold 0, a row is italic only where getPosition(null) is below zero.
        this(0, label, pattern);
    }

    public KeyedTextColumn(int threshold, String label, String pattern) {
        this.threshold = threshold;
        this.label = label;
        this.pattern = pattern;
    }

    @Override
    float getWidth() {
        return 1.5f;
    }

    @Override
    PdfPCell buildHeaderCell(float paddingLeft, float paddingRight) {
        PdfPCell cell = new PdfPCell();
        PdfFormatter.addTextToCell(cell, label, FontFamily.withStyle(PdfFormatter.smallFont(), Font.BOLD), null,
                PdfFormatter.lineSpacing);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBorder(Rectangle.BOTTOM);
        cell.setBorderWidthBottom(1);
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingRight(paddingRight);
        return cell;
    }

    @Override
    String getLabel() {
        return label;
    }

    @Override
    String getText(Object value, int index, DecimalFormat format) {
        ScoredItem item = (ScoredItem) value;
        Course2 course = item.getCourse();
        Person person = item.getPerson();
        // A null pattern counts as empty, so such a row yields an empty string.
        String s = pattern == null ? "" : pattern;
        // Without a course, only the row number is filled in; every other placeholder stays in the
        // text as written.
        if (course != null) {
            // Person-related rows count the votes of that person, course rows those of the course.
            boolean meaningful = person == null ? course.hasParticipants() : course.reachedParticipation(person, true);
            // The {tns} condition is resolved before any placeholder, so text inside its branches
            // is filled by the later replacements.
            s = Stuff.resolveCondition(s, "tns", meaningful);
            s = AddressFormatter.replaceAllPlaceholders(course, person, s);
            // Course rows take the course's response rate and its count over all sources; person
            // rows take that person's percentage and answer count.
            if (person == null) {
                s = Stuff.replacePlaceholder(s, "votespercent", String.valueOf(course.getResponseRate()));
                s = Stuff.replacePlaceholder(s, "votes", String.valueOf(course.countFor(EvaluationSource.ALL)));
            } else {
                s = Stuff.replacePlaceholder(s, "votespercent", String.valueOf(course.getResponsePercent(person, true)));
                s = Stuff.replacePlaceholder(s, "votes", String.valueOf(course.countAnswers(person, true)));
            }
            // On person rows too, votesva is the course's total over all sources, so one pattern
            // can show a person's votes beside the course total.
            s = Stuff.replacePlaceholder(s, "votesva", String.valueOf(course.countFor(EvaluationSource.ALL)));
        }
        // The row number is the index as given. For example, index 3 puts "3" in place of the
        // sequence-number key.
        return Stuff.replace(s, AddressFormatter.seqnumber, String.valueOf(index));
    }

    /** The pattern describes rows; the total row has no text of its own. */
    @Override
    String formatValue(Object value, DecimalFormat format) {
        return "";
    }

    @Override
    PdfPCell buildTotalCell(Object value, float paddingLeft, float paddingRight, boolean filterMode) {
        PdfPCell cell = new PdfPCell();
        // The total row is closed by a top rule of width 1, heavier than the 0.4 bottom rule under
        // each data row.
        cell.setBorder(Rectangle.TOP);
        cell.setBorderWidthTop(1);
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingRight(paddingRight);
        return cell;
    }

    @Override
    PdfPCell buildDataCell(Object value, PdfContentByte cb, int index, float paddingLeft, float paddingRight,
            boolean filterMode) {
        ScoredItem item = (ScoredItem) value;
        // Example: with threshold 5, a position of 3 gives the italic small font, while a position
        // of 5 gives the regular one.
        FontFamily font = item.getPosition(null) < threshold
                ? FontFamily.withStyle(PdfFormatter.smallFont(), Font.ITALIC) : PdfFormatter.smallFont();
        PdfPCell cell = new PdfPCell();
        PdfFormatter.addTextToCell(cell, getText(value, index, null), font, null, PdfFormatter.lineSpacing);
        cell.setBorder(Rectangle.BOTTOM);
        cell.setBorderWidthBottom(0.4f);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingRight(paddingRight);
        return cell;
    }
}
