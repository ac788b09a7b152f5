package SourceFile;

import javax.swing.table.TableCellRenderer;

/**
 * Column with the response-rate summary of each row in an EventTypeTableModel. When the renderer
 * supports it, a per-row HTML tooltip is added.
 */
public final class ResponseColumn extends
        TableColumn2 {
    private boolean sortable = true;
    private EventTypeTableModel model;

    ResponseColumn(
            EventTypeTableModel model,
            boolean includeMissing) {
        this.model = model;
    }

    @Override
    public final String getTitle() {
        return "Rücklauf";
    }

    @Override
    public final boolean isSortable() {
        return sortable;
    }

    @Override
    public final Class getColumnClass() {
        return String.class;
    }

    @Override
    public final Object getValue(
            int rowIndex) {
        // Follows getItem(row).typeData to the response rate; none of these may be null.
        return model.getItem(rowIndex).
                typeData.getResponseRate().getSummaryText();
    }

    @Override
    public final TableCellRenderer
    getRenderer(
            final int rowIndex) {
        TableCellRenderer
                tableCellRenderer =
                super.getRenderer(
                        rowIndex);
        // Only a BaseCellRenderer gets the tooltip; any other renderer is returned unchanged. The
        // tooltip is written onto the renderer object before it is returned, so it belongs to the
        // row just requested.
        if (
                tableCellRenderer
                        instanceof
                        BaseCellRenderer) {
            final String
                    responseRate =
                    model.
                            getItem(
                                    rowIndex).
                            typeData.
                            getResponseRate().getTooltipHtml();
        ((BaseCellRenderer)
                tableCellRenderer).oneShotTooltip =
                responseRate;
        }
        return tableCellRenderer;
    }
}
