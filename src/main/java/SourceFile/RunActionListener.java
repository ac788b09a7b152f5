/*
 * Action listener that passes its PqSettingsDialog to ActionRunner.execute on every event,
 * whatever the event's source.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RunActionListener implements ActionListener {
    private PqSettingsDialog action;

    RunActionListener(final PqSettingsDialog action) {
        this.action = action;
    }

    /** {@inheritDoc} */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        ActionRunner.execute(this.action);
    }
}
