/*
 * Drives a RoundedLabel from mouse events. Entering and leaving switch it between HOVER with a
 * hand cursor and NORMAL with the default cursor. A left click runs its click listener and then,
 * if the button is enabled, selects it through setSelectedState.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ButtonMouseHandler extends MouseAdapter
{
    private RoundedLabel button;
    
    ButtonMouseHandler(RoundedLabel hoverButton)
    {
        button = hoverButton;
    }
    
    @Override
    public final void mouseClicked(MouseEvent event)
    {
        // Only the primary button counts; right and middle clicks do nothing.
        if (event.getButton() != MouseEvent.BUTTON1)
        {
            return;
        }
        // selected and disabled buttons ignore the mouse
        if (button.state == RoundedLabel.SELECTED || button.state == RoundedLabel.DISABLED)
        {
            return;
        }
        if (button.clickListener == null)
        {
            return;
        }
        // The listener runs before the button is selected, so it still sees the previous state;
        // the event carries id 0 and an empty command.
        button.clickListener.actionPerformed(new ActionEvent(this, 0, ""));
        if (button.enabled)
        {
            button.setSelectedState(true);
        }
    }
    
    @Override
    public final void mouseEntered(MouseEvent event)
    {
        if (button.state == RoundedLabel.SELECTED)
        {
            return;
        }
        if (button.state == RoundedLabel.DISABLED)
        {
            return;
        }
        button.setCursor(UiConstants.HAND_CURSOR);
        button.setState(RoundedLabel.HOVER);
    }
    
    @Override
    public final void mouseExited(MouseEvent event)
    {
        if (button.state == RoundedLabel.SELECTED)
        {
            return;
        }
        if (button.state == RoundedLabel.DISABLED)
        {
            return;
        }
        button.setCursor(UiConstants.DEFAULT_CURSOR);
        button.setState(RoundedLabel.NORMAL);
    }
}
