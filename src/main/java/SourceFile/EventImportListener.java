/*
 * Button listener that passes its CourseCsvImportAction to ActionRunner.execute on every click,
 * reusing the same action instance for each run.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EventImportListener implements ActionListener {
    private CourseCsvImportAction task;
    private ImportPerspective owner;

    EventImportListener(final ImportPerspective owner, final CourseCsvImportAction task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        ActionRunner.execute(task);
    }

}
