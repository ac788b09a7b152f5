package SourceFile;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The listener used for the filename list. Asks for double-clicks only.
 */
final class FileListClickListener extends MouseAdapter 
{

    private SelectionDialog dialog;

    /**
     * Constructor.
     */
    FileListClickListener(SelectionDialog dialog)
    {
        super();
        this.dialog = dialog;
    } 

    /**
     * Called when the mouse is clicked. If it is an doubleclick and the
     * index is still valid, call {@link SelectionDialog#finish}.
     */
    @Override
    public final void mouseClicked(MouseEvent evt) 
    {
        // Only a double click with a selected entry finishes, with option 0, the same as the first
        // button. Single clicks only change the selection.
        if (evt.getClickCount() > 1 && dialog.fileList.getSelectedIndex() >= 0)
        {
            dialog.finish(0);
        } 
    } 
}
