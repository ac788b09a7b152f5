/*
 * Click handler for a navigation tile that asks the panel's AppContext to show the tile's item.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PluginItemListener implements ActionListener
{
    private BasePluginPanel panel;
    private NavigationItem item;

    PluginItemListener(BasePluginPanel _panel, NavigationItem _item)
    {
        panel = _panel;
        item = _item;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // For a RecognizerTab, the item shown is its child when Ilias import is available, and the
        // tab itself otherwise.
        if(item instanceof RecognizerTab)
        {
            panel.screen.showItem(
                    Application.isIliasImportAvailable() ?
                            ((RecognizerTab)item).child :
                            ((RecognizerTab)item),
                    false);
        }
        else
        {
            panel.screen.showItem(item, false);
        }
    }
}
