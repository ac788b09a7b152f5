/*
 * Forwards a button click to its file chooser field, which opens the chooser; the event itself is
 * not used.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileChooserButtonListener implements ActionListener {
    private FileChooserField chooserField;


    FileChooserButtonListener(FileChooserField chooserField) {
        this.chooserField = chooserField;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.chooserField.showChooser();
    }
}
