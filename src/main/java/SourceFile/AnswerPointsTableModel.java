package SourceFile;

/**
 * Table of the result editor listing the answers of the shown question. Rows follow the editor's
 * points list; the answer texts of the same row give the row value.
 */
final class AnswerPointsTableModel extends BaseTableModel
{

    private final ResultEditor editor;

    private TableColumn2[] columns;

    AnswerPointsTableModel(ResultEditor editor, byte marker)
    {
        // The marker argument is ignored, as in AnswerColumn. The columns are built once the
        // editor is set, as the answer column reads it.
        super(false);
        this.editor = editor;
        applyColumnSettings();
    }

    @Override
    protected final String getModelName()
    {
        return "de.talvano.zensus.gui.klausur.ResultEditorAnswers";
    }

    @Override
    public final TableColumn2[] getColumnDefinitions()
    {
        if (columns == null)
        {
            columns = new TableColumn2[] { new AnswerColumn(editor, (byte) 0) };
        }
        return columns;
    }

    @Override
    public final Object getRowValue(int rowIndex)
    {
        return editor.answerTexts == null || rowIndex >= editor.answerTexts.size() ? null
                : editor.answerTexts.get(rowIndex);
    }

    @Override
    public final int getRowCount()
    {
        return editor.points == null ? 0 : editor.points.size();
    }
}
