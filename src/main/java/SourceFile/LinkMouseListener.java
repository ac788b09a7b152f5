/*
 * Makes a component act as a link: the panel's cursor becomes a hand while the mouse is over the
 * component and returns to the default on exit, and each click runs the given dialog through
 * ActionRunner.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class LinkMouseListener extends MouseAdapter
{
    private MainScreenPanel panel;
    private LicenceKeyDialog action;

    LinkMouseListener(MainScreenPanel panel, LicenceKeyDialog action)
    {
        this.panel = panel;
        this.action = action;
    }

    @Override
    public final void mouseExited(final MouseEvent e)
    {
        panel.setCursor(UiConstants.DEFAULT_CURSOR);
    }

    @Override
    public final void mouseEntered(final MouseEvent e)
    {
        panel.setCursor(UiConstants.HAND_CURSOR);
    }

    @Override
    public final void mouseClicked(final MouseEvent e)
    {
        ActionRunner.execute(action);
    }
}
