/*
 * A JTable that lets the editor's column definitions supply a renderer per cell. It finds the
 * first definition whose title matches the column name under collation and uses that renderer when
 * it is non-null; otherwise the default renderer applies.
 */
package SourceFile;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

final class ResultTable extends JTable
{

    private ResultEditor editor;

    ResultTable(ResultEditor editor, TableModel model)
    {
        super(model);
        this.editor = editor;
    }

    @Override
    public final TableCellRenderer getCellRenderer(int row,
                                                   int column)
    {
        se:
        for (TableColumn2 myColumn : this.editor.tableModel.getColumnDefinitions())
        {
            if (Messages.equalsCollated(myColumn.getTitle(), super.getColumnName(column)))
            {
                TableCellRenderer pomRenderer = myColumn.getRenderer(row);
                if (pomRenderer != null)
                {
                    return pomRenderer;
                }
                // Only the first matching title is tried; a null renderer there falls back to the
                // default.
                break se;
            }
        }
        return super.getCellRenderer(row, column);
    }
}
