/*
 * Receives action events from the layout panel's defaults check box and keeps references to that
 * panel and its foot, head and CSS revert buttons; actionPerformed has an empty body, so a click
 * changes nothing here.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoOpActionListener implements ActionListener
{

    NoOpActionListener(OnlineLayoutPanel onlinelayoutpanel, TooltipButton tooltipbutton, TooltipButton tooltipbutton1, TooltipButton tooltipbutton2)
    {
        layout = onlinelayoutpanel;
        footerRevertButton = tooltipbutton;
        headRevertButton = tooltipbutton1;
        cssRevertButton = tooltipbutton2;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
    }

    private OnlineLayoutPanel layout;
    private TooltipButton footerRevertButton;
    private TooltipButton headRevertButton;
    private TooltipButton cssRevertButton;
}
