/*
 * Save action of the grades view: stores the owner's grades first, then runs the owner's schema
 * dialog action through ActionRunner.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GradeSaveListener implements ActionListener {

    private Theme owner;

    GradeSaveListener(Theme owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        owner.saveGrades();
        ActionRunner.execute(owner.schemaDialog);
    }

}
