/*
 * Holds the comments shown in the censorship table and defines its seven columns, each of which
 * reads its cells back through getRow. setRows stores the vector and snapshots its size, and
 * getRowCount, getRows and getRowValue then serve the filtered-table base class from that state.
 */
package SourceFile;

import java.util.List;
import java.util.Vector;

public final class CensorshipTableModel extends AbstractFilteredTableModel {
    private Vector rows;
    /**
     * Captured in setRows, so adding to or removing from the vector afterwards is not reflected
     * until setRows is called again.
     */
    private int rowCount;
    private TableColumn2[] columns;

    public CensorshipTableModel(Vector comments) {
        setRows(comments);
    }

    @Override
    public final String getModelName() {
        return "de.talvano.zensus.gui.views.TableModelZensur";
    }

    final void setRows(Vector rows) {
        this.rows = rows;
        this.rowCount = rows.size();
    }

    @Override
    public final TableColumn2[] getColumnDefinitions() {
        // Built on the first request, after which every call returns the same array.
        if (columns == null)
            columns = new TableColumn2[] {
                    new RawIdColumn(this),
                    new CommentIdColumn(this),
                    new TextColumn2(this),
                    new EventNumberColumn(this),
                    new CensorshipEventColumn(this),
                    new PersonColumn(this),
                    new CensorshipQuestionColumn(this)
            };
        return columns;
    }

    final Comment getRow(int row) {
        // The cast throws ClassCastException if the vector holds anything other than a Comment.
        return (Comment) rows.get(row);
    }

    @Override
    public final int getRowCount() {
        return rowCount;
    }

    @Override
    protected final List getRows() {
        return rows;
    }

    @Override
    public final Object getRowValue(int row) {
        return getRow(row);
    }

}
