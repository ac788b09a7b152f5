/*
 * Refresh callback for the ID field: it copies the text into the result's ID, writes the result
 * and refreshes the editor, except while updateView has cleared the editor's enabled flag.
 */
package SourceFile;

final class IdInputListener implements Refreshable
{

    private ResultEditor editor;

    IdInputListener(ResultEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public final void refresh7()
    {
        if (!this.editor.enabled)
        {
            return;
        }

        this.editor.result.setKvvId(this.editor.idField.getText());
        this.editor.result.writeChanges();
        this.editor.refresh();
    }

}
