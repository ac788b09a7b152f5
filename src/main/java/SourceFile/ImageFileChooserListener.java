package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

/**
 * Handles the ImageEditor choose button. It rejects non-images, scales or copies the file to a
 * temp file, then updates the preview, name and sizes.
 */
final class ImageFileChooserListener implements ActionListener {
    /**
     * The file chooser to show
     */
    private JFileChooser fileChooser;
    /**
     * The image editor to update
     */
    private ImageEditor imageEditor;

    /**
     * Create a new temp file listener for a file chooser and an image editor
     *
     * @param imageEditor the image editor
     * @param fileChooser the file chooser to show
     */
    ImageFileChooserListener(ImageEditor imageEditor, JFileChooser fileChooser) {
        this.imageEditor = imageEditor;
        this.fileChooser = fileChooser;
    }

    public final void actionPerformed(ActionEvent e) {

        /*
         * Show choose dialog
         */
        final int returnVal = fileChooser.showOpenDialog(imageEditor.panel);

        if (returnVal == JFileChooser.APPROVE_OPTION) {

            File selectedFile = fileChooser.getSelectedFile();

            /*
             * The file is no image
             */
            if (!MimeTypes.isImageFile(selectedFile)) {
                UiFactory.showErrorMessage(Messages.getDefaultMessage("imageeditor.er.wrongimageformat"));
                return;
            }
            // Scaled to 17 by 22 cm. A null result aborts with nothing changed; getting the same
            // file back means no scaling happened.
            File f = UiFactory.scaleImageToCm(selectedFile, 17, 22);
            if (f == null) return;

            /*
             * The file was not scaled down -> create temp copy which will be
             * deleted eventually
             */
            if (f.equals(selectedFile)) {
                // Copies the unscaled file so the preview normally points to a temp file. On
                // IOException the error is only logged and the original file is kept.
                try {
                    final File temp = Initializer.createTempFile("zensus",
                            FileChooserField.extractExtension(selectedFile.getName()), true);
                    Stuff.copyFile(selectedFile, temp);
                    f = temp;
                } catch (IOException e1) {
                    ImageEditor.logger.error("Could not write temp file", e1);
                }
            }

            final File realfile = f;

            imageEditor.imagePreview.setImageFile(realfile);

            // Fills the name only when it is blank, abbreviated to 60 characters, so a name the
            // user typed is kept.
            if (Stuff.isBlank(imageEditor.fileNameField.getText(), true)) {
                imageEditor.fileNameField.setText(Stuff.abbreviate(realfile.getName(), 60));
            }

            /*
             * update sizes
             */
            imageEditor.cropArea.refresh();

            imageEditor.panel.repaint();

            /*
             * Update the temp file in the question image
             */
            if (null != null) {
                Question3.findById(null).setImageFile(
                        Language.CANONICAL_LANGUAGE, realfile);
            }

            // parent may be null, in which case no refresh is triggered.
            if (imageEditor.parent != null) {
                imageEditor.parent.refresh7();
            }
        }
    }
}
