/*
 * Click handler for the Stud.IP import button; every click runs, through ActionRunner, the same
 * wizard instance it was given.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StudIpImportListener implements ActionListener
{
    private StudIpPlugin plugin;
    private StudIpImportWizard action;

    StudIpImportListener(StudIpPlugin _plugin, StudIpImportWizard _action)
    {
        plugin = _plugin;
        action = _action;
    }

    public final void actionPerformed(ActionEvent e)
    {
        ActionRunner.execute(action);
    }
}
