/*
 * Handles the form's choose-file button. It opens the file chooser over the form. In image mode it
 * rejects files that MimeTypes does not recognize as images. Otherwise it shows the chosen path,
 * previews the image and fills the name field with the file's base name.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

final class ImageChooserListener implements
        ActionListener {
  private JFileChooser chooser;

  private DocumentForm form;

  ImageChooserListener(final DocumentForm form,
          final JFileChooser chooser) {
    this.form = form;
    this.chooser = chooser;
  }

  @Override
  public final void actionPerformed(
          final ActionEvent e) {
    final int status =
            chooser.showOpenDialog(form
                    .getComponent());
    // Cancelling the dialog or an error in it leaves the form untouched.
    if (status == JFileChooser.APPROVE_OPTION) {
      final File file = chooser.getSelectedFile();

      // check that this file is an image

      final String hint =
              (form.imageMode)
                      && !MimeTypes.isImageFile(file) ? "Die Datei "
                      + file + " ist keine gültige Bilddatei" : null;

      // A rejected file only produces an error message; the path, preview and name keep their
      // earlier values.
      if (hint != null) {
        UiFactory.showErrorMessage(hint);
      }
      else {
        final String path =
                file.getAbsolutePath();

        if (form.imageMode) {
          form.imagePreview
                  .setImageFile(file);
        }
        form.pathLabel.setText(path);

        String name =
                FileSettingField
                        .getNameWithoutExtension(file);

        // Base names longer than 30 characters are cut to the first 29. For example, a
        // 40-character name becomes 29 characters, while a name of exactly 30 is kept whole.
        if (name.length() > 30) {
          name = name.substring(0, 29);
        }

        form.nameField.setText(name);

        if (form.imageMode) {
          form.imagePreview.repaint();
        }
      }
    }
  }
}
