/*
 * Called back by the image dialog. It puts the dialog's image HTML in place of the editor
 * selection, or at the caret when nothing is selected, and returns focus to the editor.
 */
package SourceFile;

final class ImageInsertListener implements Refreshable2
{
    private ImageInsertDialog imageChooser;
    private CustomHtmlPage owner;


    ImageInsertListener(final CustomHtmlPage po, final ImageInsertDialog icd)
    {
        owner = po;
        imageChooser = icd;
    }


    @Override
    public final void refresh()
    {
        owner.htmlEditor.replaceSelection(imageChooser.buildImageHtml());
        owner.htmlEditor.requestFocusInWindow();
    }
}
