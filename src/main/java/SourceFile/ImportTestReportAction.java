/*
 * Handler that writes the import test result text of its dialog to a temporary file and opens a
 * dialog for mailing that file to support.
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

final class ImportTestReportAction implements ActionListener {

    private EenaImportTestResultDialog dialog;

    ImportTestReportAction(EenaImportTestResultDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        File file;
        try {
            // If the file cannot be created or written, an error message is shown and no mail
            // dialog opens.
            file = Initializer.createTempFile("eenaimport", "txt", false);
            Stuff.writeToFile(dialog.text, file);
        } catch (IOException e1) {
            UiFactory.showErrorMessage(Messages.getDefaultMessage("generic.could.not.create.tempfile", new Object[0]));
            return;
        }
        SendFilesDialog supportmaildialog;
        (supportmaildialog = new SendFilesDialog(true, true)).setMailContent("eenaimport", file.getParentFile(), Arrays.asList(new File[]{file}), "eenaimport", "In diesem Dialog können Sie das Ergebnis des Importtests an den Support von Acme senden, um diesem die Diagnose des Problems zu ermöglichen.");
        ActionRunner.execute(supportmaildialog);
    }
}
