/*
 * Lets the user pick a stored attachment from a list, previews it when it is an image, and builds
 * an HTML img tag for the selected entry. createContent builds the panel once; beforeShow reloads
 * the list, shows either the empty-state label or the list and preview, then runs execute to sync
 * the preview with the current selection. On submit, once the base submit has hidden the dialog,
 * the two Refreshable2 fields are refreshed, and their refresh code can then read buildImageHtml.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class ImageInsertDialog extends ZensusDialog implements ActionCallback
{
    private JPanel contentPanel;
    private ImagePreview imagePreview;
    private BlankDataPage imageList;
    private JLabel emptyLabel;

    static
    {
        Logger.getLogger(ImageInsertDialog.class);
    }

    public ImageInsertDialog()
    {
        initialize();
    }

    @Override
    public final String getDialogTitle()
    {
        return "Bild einfügen";
    }

    @Override
    public final boolean validate3()
    {
        return true;
    }

    /**
     * Returns an empty string when no attachment is selected. The alt text falls back to the file
     * name when the description is empty. Example: "a&b.png" without a description gives
     * n=a&amp;b.png and alt="a&amp;b.png".
     */
    public final String buildImageHtml()
    {
        Document2 selectedImage = (Document2) imageList
                .getValue();
        if (selectedImage == null)
        {
            return "";
        }

        String altText = selectedImage.getDescription();
        if (Stuff.isEmpty(altText, true))
        {
            altText = selectedImage.getFileName();
        }

        // The f parameter is the current evaluation's id and n is the escaped file name; for id 7
        // and file "x.png" the src is img?f=7&n=x.png.
        String dummyUrl = String.valueOf(AppContext.getCurrentEvaluation().getId());
        String src = "img?f=" + dummyUrl + "&n=" + Stuff.escapeHtml(selectedImage.getFileName());

        // Width and height come from the entry's stored image size, not from the 150x150 preview.
        String html = "<img src=\"" +
                src +
                "\" width=\"" +
                selectedImage.getImageSize().width +
                "\" height=\"" +
                selectedImage.getImageSize().height +
                "\" alt=\"" +
                Stuff.escapeHtml(altText) +
                "\">";

        return html;
    }

    @Override
    public final JComponent createContent()
    {
        // Built only on the first call; later calls return the same panel, so the fields below are
        // set only after this has run once.
        if (contentPanel == null)
        {
            // hideMode(3) makes invisible components take no space, so toggling the label or list
            // in beforeShow reflows the panel.
            contentPanel = new ScrollableMigPanel(new LC().fill().hideMode(3));

            emptyLabel = UiFactory.createLabel("Es sind keine Bilder vorhanden.",
                    UiConstants.BOLD_HEADING_FONT);
            emptyLabel.setVisible(false);
            contentPanel.add(emptyLabel, new CC().dockNorth());

            // The preview box is 150 pixels square, matching the list's fixed 150 height below.
            Dimension previewSize = new Dimension(150, 150);

            imagePreview = new ImagePreview(previewSize);

            contentPanel.add(imagePreview, new CC().dockWest());

            imageList = new BlankDataPage();
            // The dialog itself, as an ActionCallback, is registered as the list's listener.
            imageList.listener = this;

            contentPanel.add(imageList, new CC().dockEast().height("150:150").push().grow());

        }

        return contentPanel;
    }

    @Override
    public final void beforeShow()
    {
        // Needs createContent to have run first, since imageList is created there.
        imageList.reloadData();
        // Zero rows shows only the empty label; any rows show the preview and list instead.
        boolean visible = imageList.getRowCount2() != 0;

        emptyLabel.setVisible(!visible);
        imagePreview.setVisible(visible);
        imageList.setVisible(visible);

        // Re-syncs the preview with whatever selection survives the reload; no selection clears
        // it.
        execute();
    }

    @Override
    public final void execute()
    {
        Document2 selectedImage = (Document2) imageList.getValue();

        // no target -> clear preview
        if (selectedImage == null)
        {
            imagePreview.setImageFile(null);
            return;
        }

        // A non-image entry stays selectable and still yields a tag from buildImageHtml, but its
        // preview is empty.
        if (MimeTypes.isImageMimeType(selectedImage.getMimeType()))
        {
            imagePreview.setImageFile(selectedImage.getFile());
        } else
        {
            // only preview images. other mime types can't be viewed
            imagePreview.setImageFile(null);
        }
    }

    /** Told once the dialog was submitted, to insert the image's html where the caller wants it. */
    Refreshable2 insertCallback;
    /**
     * A second receiver, refreshed after insertCallback when the submit succeeded; either may be
     * null.
     */
    Refreshable2 insertListener;

    /**
     * Run once by the constructor.
     */
    private void initialize()
    {
        buildLayout();
    }

    @Override
    public void submit()
    {
        super.submit();
        // The dialog hides itself only after a successful submit.
        if (!isVisible())
        {
            if (insertCallback != null)
            {
                insertCallback.refresh();
            }
            if (insertListener != null)
            {
                insertListener.refresh();
            }
        }
    }
}
