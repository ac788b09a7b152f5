/*
 * Puts the image HTML built by the head's image dialog at the head editor's caret, replacing any
 * selection, then gives keyboard focus back to that editor.
 */
package SourceFile;

final class HeadImageCallback implements Refreshable2
{

    HeadImageCallback(OnlineLayoutPanel onlinelayoutpanel, ImageInsertDialog imageinsertdialog)
    {
        layout = onlinelayoutpanel;
        dialog = imageinsertdialog;
    }

    public final void refresh()
    {
        layout.headEditor.textPane.replaceSelection(dialog.buildImageHtml());
        layout.headEditor.textPane.requestFocusInWindow();
    }

    private OnlineLayoutPanel layout;
    private ImageInsertDialog dialog;
}
