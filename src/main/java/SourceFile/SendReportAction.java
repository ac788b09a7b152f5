/*
 * Button handler for the result dialog. It writes the result text to a temporary file and opens a
 * SendFilesDialog with that file attached, so the user can send it to support.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

final class SendReportAction implements ActionListener {
    private ImportTestResultDialog dialog;

    SendReportAction(ImportTestResultDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        File file;
        try {
            // The file is not deleted here.
            file = Initializer.createTempFile("cnimport", "txt", false);
            Stuff.writeToFile(this.dialog.resultText, file);
        } catch (IOException ex) {
            // A failure to write the file shows an error and returns before any mail dialog opens.
            UiFactory.showErrorMessage(Messages.getDefaultMessage("generic.could.not.create.tempfile", new Object[0]));
            return;
        }

        SendFilesDialog mail = new SendFilesDialog(true, true);
        // Passes the file's directory together with a list holding only this one file.
        mail.setMailContent("cnimport", file.getParentFile(), Arrays.asList(new File[]{file}), "cnimport", "In diesem Dialog k\u00f6nnen Sie das Ergebnis des Importtests an den Support von Talvano senden, um diesem die Diagnose des Problems zu erm\u00f6glichen.");
        ActionRunner.execute(mail);
    }
}
