/*
 * Button listener that passes its PersonCsvImport task to ActionRunner.execute on every click,
 * reusing the same task instance for each run.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PersonImportListener implements ActionListener {
    private PersonCsvImport task;
    private ImportPerspective owner;

    PersonImportListener(final ImportPerspective owner, final PersonCsvImport task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        ActionRunner.execute(task);
    }

}
