/*
 * Enables the footer's image button while the footer editor has focus; when focus leaves, it
 * disables the button and saves all three layout editors.
 */
package SourceFile;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FooterImageFocusListener implements FocusListener
{

    FooterImageFocusListener(OnlineLayoutPanel onlinelayoutpanel, TooltipButton tooltipbutton)
    {
        layout = onlinelayoutpanel;
        button = tooltipbutton;
    }

    public final void focusGained(FocusEvent focusevent)
    {
        button.setEnabled(true);
    }

    public final void focusLost(FocusEvent focusevent)
    {
        // When focus moves onto the image button itself, nothing happens, so the button stays
        // enabled and its click can still open the dialog.
        if(focusevent.getOppositeComponent() != button)
        {
            button.setEnabled(false);
            layout.saveFields();
        }
    }

    private OnlineLayoutPanel layout;
    private TooltipButton button;
}
