/*
 * Defines the string-valued answer column of the editor's answer table. Each cell shows the
 * editor's points entry at that row, and its renderer pairs a condition bound to that row with the
 * shared bold renderer.
 */
package SourceFile;

import javax.swing.table.TableCellRenderer;

final class AnswerColumn extends TableColumn2
{

    final ResultEditor editor;

    private AnswerColumn(ResultEditor editor)
    {
        super();
        this.editor = editor;
    }

    // Package-visible entry point used by the table model
    AnswerColumn(ResultEditor editor, byte marker)
    {
        // The marker argument is ignored; construction only stores the editor.
        this(editor);
    }

    @Override
    public final String getTitle()
    {
        return Messages.getDefaultMessage("klausresult.tc.editor.answer");
    }

    @Override
    public final int getPageSize()
    {
        return 1200;
    }

    @Override
    public final int getDefaultWidth()
    {
        return 900;
    }

    @Override
    public final Class getType()
    {
        return String.class;
    }

    @Override
    public final TableCellRenderer getRenderer(int row)
    {
        // A new renderer is built on every call, so its condition reads the editor's current lists
        // rather than a copy.
        return new BaseCellRenderer(
                new PermutationRenderer(this, row), ResultEditor.boldRenderer);
    }

    @Override
    public final Object getValue(int row)
    {
        // Reads the editor's points list directly, so the row must be within its size; the list
        // changes whenever updateQuestionView replaces it.
        return (String) this.editor.points.get(row);
    }

}
