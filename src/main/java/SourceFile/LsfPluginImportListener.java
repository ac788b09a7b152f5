/*
 * Click handler for the LSF import button that runs the plugin's dialog through ActionRunner,
 * reading plugin.dialog afresh on every click.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LsfPluginImportListener implements ActionListener
{
    private LsfPlugin plugin;

    LsfPluginImportListener(LsfPlugin _plugin)
    {
        plugin = _plugin;
    }

    public final void actionPerformed(ActionEvent e)
    {
        ActionRunner.execute(plugin.dialog);
    }
}
