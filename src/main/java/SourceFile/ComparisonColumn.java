/*
 * Defines a table column whose data cells show per-row text built from a format template, with
 * bold header and total cells. Each data cell fills the template's course and person placeholders
 * from the row's ScoredItem and substitutes the row number. It switches to italic when the item's
 * position is below threshold. The total cell shows formatValue's output, which is empty while
 * showComparison is false.
 */
package SourceFile;

import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;

import de.talvano.common.Stuff;

import java.text.DecimalFormat;

public final class ComparisonColumn extends Column {

    /**
     * bei weniger gewerteten wird das betreffende item kursiv gedruckt
     */
    private int threshold;

    /**
     * Text des headers
     */
    private String label;

    /**
     * true = Vergleichswert wird angezeigt
     */
    private boolean showComparison;

    /**
     * String Format value
     */
    private String valueFormat;

    /**
     * Delegates with threshold 0 and no comparison value.
     */
    public ComparisonColumn(String label,
                            String fieldLabel) {

        this(0, false, label, fieldLabel);

    }

    /**
     * @param threshold      unter dieser Antwort-Anzahl wird das Item kursiv gedruckt
     * @param showComparison wird nicht verwendet
     * @param label          Text des headers
     */
    public ComparisonColumn(int threshold,
                            boolean showComparison,
                            String label,
                            String fieldLabel) {
        this.threshold = threshold;
        this.showComparison = false;
        this.label = label;
        // The fieldLabel argument is kept as the placeholder template that getText fills for each
        // row.
        this.valueFormat = fieldLabel;
    }

    @Override
    final float getWidth() {
        return 3.0f;

    }

    @Override
    final PdfPCell buildHeaderCell(float paddingLeft, float paddingRight) {

        PdfPCell cell = new PdfPCell();

        PdfFormatter.addTextToCell(cell, label, FontFamily.withStyle(PdfFormatter.smallFont(), Font.BOLD), null, PdfFormatter.lineSpacing);

        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);

        // Header cells get 1-unit right and bottom borders, which separate them from the first
        // data row.
        cell.setBorder(Rectangle.RIGHT + Rectangle.BOTTOM);
        cell.setBorderWidthBottom(1);
        cell.setBorderWidthRight(1);

        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingRight(paddingRight);

        return cell;
    }

    @Override
    final String getLabel() {
        return label;
    }

    @Override
    final String getText(Object data, int rowNumber, DecimalFormat fmt) {
        ScoredItem item = (ScoredItem) data;
        // Course and person placeholders are replaced first, then the sequence-number placeholder
        // gets rowNumber exactly as passed in.
        String label = AddressFormatter.replaceAllPlaceholders(item.getCourse(), item.getPerson(), valueFormat);
        label = Stuff.replace(label, AddressFormatter.seqnumber, String.valueOf(rowNumber));

        // Splitting and rejoining on newline keeps inner line breaks but drops trailing ones,
        // because split discards trailing empty strings; e.g. "A\nB\n\n" becomes "A\nB".
        String[] tmp = label.split("\\n");

        StringBuilder result = new StringBuilder();

        boolean firstLine = true;
        for (String line : tmp) {

            if (firstLine == false) {
                result.append("\n");
            }

            result.append(line);

            firstLine = false;
        }

        return result.toString();
    }

    @Override
    final String formatValue(Object data, DecimalFormat df) {
        // Returns the empty string whenever showComparison is false, otherwise a fixed text.
        if (!showComparison)
            return "";

        return "Vergleichswert";
    }

    @Override
    final PdfPCell buildTotalCell(Object data, float paddingLeft, float paddingRight, boolean isLast) {
        ScoredItem item = (ScoredItem) data;

        PdfPCell headerCell = new PdfPCell();

        PdfFormatter.addTextToCell(headerCell, formatValue(item, null), FontFamily.withStyle(PdfFormatter.smallFont(), Font.BOLD), null,
                PdfFormatter.lineSpacing);

        headerCell.setVerticalAlignment(Element.ALIGN_TOP);

        // The total row sits below the data, so it is ruled on top rather than at the bottom.
        headerCell.setBorder(Rectangle.TOP + Rectangle.RIGHT);
        headerCell.setBorderWidthTop(1);
        headerCell.setBorderWidthRight(1);

        headerCell.setPaddingLeft(paddingLeft);
        headerCell.setPaddingRight(paddingRight);

        return headerCell;
    }

    @Override
    final PdfPCell buildDataCell(Object data, PdfContentByte cb,
                                 int rowNumber, float paddingLeft, float paddingRight, boolean isLast) {
        ScoredItem item = (ScoredItem) data;

        FontFamily fontFamily;
        // Example with threshold 5: position 4 is printed italic and position 5 is not.
        if (item.getPosition(null) < threshold) {
            fontFamily = FontFamily.withStyle(PdfFormatter.smallFont(), Font.ITALIC);
        } else {
            fontFamily = PdfFormatter.smallFont();
        }

        PdfPCell cell = new PdfPCell();
        PdfFormatter.addTextToCell(cell, getText(data, rowNumber, null), fontFamily, null, PdfFormatter.lineSpacing);

        // A thin 0.4 bottom rule separates data rows, and a 1-unit right rule matches the header
        // and total cells.
        cell.setBorder(Rectangle.BOTTOM + Rectangle.RIGHT);
        cell.setBorderWidthBottom(0.4f);
        cell.setBorderWidthRight(1f);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);

        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingRight(paddingRight);

        return cell;
    }
}
