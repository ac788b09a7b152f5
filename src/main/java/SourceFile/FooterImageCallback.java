/*
 * Puts the image HTML built by the footer's image dialog at the footer editor's caret, replacing
 * any selection, then gives keyboard focus back to that editor.
 */
package SourceFile;

final class FooterImageCallback implements Refreshable2
{

    FooterImageCallback(OnlineLayoutPanel onlinelayoutpanel, ImageInsertDialog imageinsertdialog)
    {
        layout = onlinelayoutpanel;
        dialog = imageinsertdialog;
    }

    public final void refresh()
    {
        layout.footerEditor.textPane.replaceSelection(dialog.buildImageHtml());
        layout.footerEditor.textPane.requestFocusInWindow();
    }

    private OnlineLayoutPanel layout;
    private ImageInsertDialog dialog;
}
