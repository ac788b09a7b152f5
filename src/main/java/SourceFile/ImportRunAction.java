/*
 * Button handler that saves the server URL and then runs the import test dialog. The dialog is
 * created on the first click and kept in the settings for later clicks.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ImportRunAction implements ActionListener {

    private ServerUrlSettings settings;

    public ImportRunAction(ServerUrlSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ServerUrlSettings current = this.settings;
        if (current.importTask == null) {
            current.importTask = new EenaImportTestDialog();
        }
        // The run goes ahead even when saveUrl rejected the URL and stored an empty value.
        this.settings.saveUrl();
        ActionRunner.execute(this.settings.importTask);
    }
}
