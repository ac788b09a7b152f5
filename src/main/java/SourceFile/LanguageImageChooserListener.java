package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

/**
 * Choose button of one LanguageImageCell. Unlike ImageFileChooserListener, it never scales and
 * always tries a temp copy.
 */
final class LanguageImageChooserListener implements ActionListener {

    private LanguageImageCell cell;

    /**
     * The file chooser to show
     */
    private JFileChooser fileChooser;

    /**
     * The image editor the cell belongs to
     */
    private MultiLanguageImageEditor editor;

    /**
     * Create a new temp file listener for a file chooser and a cell
     *
     * @param cell         the cell to update
     * @param fileChooser  the file chooser to show
     * @param editor       the image editor
     */
    LanguageImageChooserListener(LanguageImageCell cell, JFileChooser fileChooser,
            MultiLanguageImageEditor editor) {
        this.cell = cell;
        this.fileChooser = fileChooser;
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent e) {

        /*
         * Show choose dialog
         */
        final int returnVal = fileChooser.showOpenDialog(editor.panel);

        if (returnVal == JFileChooser.APPROVE_OPTION) {

            File f = fileChooser.getSelectedFile();

            /*
             * The file is no image
             */
            if (!MimeTypes.isImageFile(f)) {
                UiFactory.showErrorMessage(Messages.getDefaultMessage("imageeditor.er.wrongimageformat"));
                return;
            }

            /*
             * Create temp copy which will be deleted eventually
             */
            try {
                // The extension is taken from the last dot, dot included: "photo.jpg" gives
                // ".jpg".
                final File temp = Initializer.createTempFile("zensus", f
                        .getName().substring(f.getName().lastIndexOf(".")),
                        true);
                Stuff.copyFile(f, temp);
                f = temp;
            } catch (IOException e1) {
                // On IOException only a log entry is written and the original file is kept.
                MultiLanguageImageEditor.logger.error("Could not write temp file", e1);
            }
            
            this.cell.preview.setImageFile(f);

            editor.panel.repaint();
            
            if (editor.parent != null) {
                editor.parent.refresh7();
            }
            
            // Recomputed as editable now that the preview has a file, so the border turns gray.
            cell.updateBorder(true);
        }
    }
}
