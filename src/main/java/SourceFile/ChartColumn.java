package SourceFile;

import com.lowagie.text.BadElementException;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;

import de.talvano.common.Language;

import java.text.DecimalFormat;

import org.apache.log4j.Logger;

/**
 * Column with the small deviation chart of one indicator group: the row's measure against its
 * comparison measure, painted by the column's painter. Rows without a measure get an empty cell.
 */
public final class ChartColumn extends Column {

    private static final Logger LOG = Logger.getLogger(ChartColumn.class);

    private final ElementGroup group;

    private final MiniGraphRenderer painter;

    /** Number of chart columns in the table; many columns get smaller charts. */
    private final int columnCount;

    public ChartColumn(ElementGroup group, MiniGraphRenderer painter, int columnCount) {
        this.group = group;
        this.painter = painter;
        this.columnCount = columnCount;
    }

    @Override
    float getWidth() {
        return 0.6f;
    }

    @Override
    PdfPCell buildHeaderCell(float cellWidth, float totalWidth) {
        return null;
    }

    @Override
    String getLabel() {
        return group.nameFor(Language.getDefaultLanguage());
    }

    @Override
    String getText(Object value, int index, DecimalFormat format) {
        return "";
    }

    @Override
    String formatValue(Object value, DecimalFormat format) {
        return "";
    }

    @Override
    PdfPCell buildTotalCell(Object value, float width, float height, boolean filterMode) {
        return null;
    }

    @Override
    PdfPCell buildDataCell(Object value, PdfContentByte cb, int index, float width, float height, boolean filterMode) {
        if (!(value instanceof ScoredItem)) {
            return null;
        }
        ScoredItem item = (ScoredItem) value;
        ProfileData measure;
        try {
            measure = item.getMeasure(group);
        } catch (MissingDataException e) {
            // no value for this group: empty text cell
            return null;
        }
        ProfileData[] dataRow = new ProfileData[] {measure, item.getSecondaryMeasure(group)};
        try {
            // Up to 17 chart columns keep the full chart size; more columns shrink it.
            PdfPCell cell = AbstractProfileTableBuilder.createMiniChartCell(cb, dataRow, painter,
                    columnCount > 17 ? columnCount : 0);
            cell.setPadding(1f);
            return cell;
        } catch (BadElementException e) {
            LOG.error("deviation chart of " + group + " could not be drawn", e);
            return null;
        }
    }
}
