/*
 * On refresh, fires a rows-updated event for just the editor's current row on the editor's table
 * model.
 */
package SourceFile;

final class RowUpdateNotifier implements Refreshable2 {
    private ChangeButtonEditor editor;

    RowUpdateNotifier(ChangeButtonEditor editor) {
            this.editor = editor;
    }
    
    @Override
    public final void refresh() {
    	editor.table.fireTableRowsUpdated(editor.row, editor.row);
    }         	
}
