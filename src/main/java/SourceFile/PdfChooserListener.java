/*
 * Lets the user pick a PDF for a DocumentPanel: a file passing checkPdfFile becomes the path
 * label, and for a document not yet on the server its file name also fills the name field.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

final class PdfChooserListener implements ActionListener
{
    private JFileChooser chooser;
    private DocumentPanel document;
    
    PdfChooserListener(DocumentPanel documentPanel, JFileChooser chooser)
    {
        document = documentPanel;
        this.chooser = chooser;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // Read before the dialog because the path label is overwritten below.
        boolean onServer = document.pathLabel.getText().equals("<auf dem Server>");
        int result;
        if ((result = chooser.showOpenDialog(document.getComponent())) == JFileChooser.APPROVE_OPTION)
        {
            File selectedFile;
            String error;
            // A rejected file shows the error and leaves label and name unchanged; cancelling the
            // dialog changes nothing either.
            if ((error = DocumentPanel.checkPdfFile(selectedFile = chooser.getSelectedFile())) != null)
            {
                UiFactory.showErrorMessage(error);
                return;
            }
            String absolutePath = selectedFile.getAbsolutePath();
            document.pathLabel.setText(absolutePath);
            // keep the existing name of a document already on the server
            if (!onServer)
            {
                String name;
                // A name longer than 120 characters is shortened before it goes into the field.
                if ((name = FileSettingField.getNameWithoutExtension(selectedFile)).length() > 120)
                {
                    name = name.substring(0, 119);
                }
                document.nameField.setText(name);
            }
        }
    }
}
