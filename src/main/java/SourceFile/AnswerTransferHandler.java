package SourceFile;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

import org.apache.log4j.Logger;

/**
 * Drag and drop and copy and paste for the answer tables. The texts of the selected rows travel
 * as lines of text. Dropped on a table of the same editor the rows are moved there; text from
 * elsewhere becomes new answers at the drop row.
 */
final class AnswerTransferHandler extends TransferHandler
{
    private static final Logger LOG = Logger.getLogger(AnswerTransferHandler.class);

    /** The editor a drag started in, while it runs; a drop into it moves the rows. */
    private static AnswerListEditor dragSource;

    private final AnswerListEditor editor;

    AnswerTransferHandler(AnswerListEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public int getSourceActions(JComponent c)
    {
        return COPY_OR_MOVE;
    }

    @Override
    protected Transferable createTransferable(JComponent c)
    {
        final int[] rows = ((JTable) c).getSelectedRows();
        if (rows.length == 0)
        {
            return null;
        }
        final StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows.length; i++)
        {
            final String answer = editor.model.getText(rows[i]);
            if (i > 0)
            {
                text.append('\n');
            }
            text.append(answer == null ? "" : answer);
        }
        dragSource = editor;
        return new StringSelection(text.toString());
    }

    @Override
    protected void exportDone(JComponent source, Transferable data, int action)
    {
        dragSource = null;
    }

    @Override
    public boolean canImport(TransferSupport support)
    {
        return !editor.locked && support.isDataFlavorSupported(DataFlavor.stringFlavor);
    }

    @Override
    public boolean importData(TransferSupport support)
    {
        if (!canImport(support))
        {
            return false;
        }
        final String text;
        try
        {
            text = (String) support.getTransferable().getTransferData(DataFlavor.stringFlavor);
        }
        catch (Exception e)
        {
            LOG.warn("could not read the dropped answers", e);
            return false;
        }
        final JTable table = (JTable) support.getComponent();
        int row;
        if (support.isDrop())
        {
            row = ((JTable.DropLocation) support.getDropLocation()).getRow();
        }
        else
        {
            row = table.getSelectedRow() < 0 ? editor.model.getRowCount() : table.getSelectedRow() + 1;
        }
        final List lines = new ArrayList();
        for (String line : text.split("\r?\n"))
        {
            lines.add(line);
        }
        if (support.isDrop() && dragSource == editor)
        {
            // rows dragged within the editor: move each to the drop row, keeping their order
            for (int i = 0; i < lines.size(); i++)
            {
                editor.model.moveAnswer(Math.min(row + i, editor.model.getRowCount() - 1), (String) lines.get(i));
            }
        }
        else
        {
            for (int i = 0; i < lines.size(); i++)
            {
                // insertAnswer puts the answer after the given row
                editor.model.insertAnswer(row + i - 1, (String) lines.get(i), 0);
            }
        }
        return true;
    }
}
