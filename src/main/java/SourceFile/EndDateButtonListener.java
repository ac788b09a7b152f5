/*
 * Opens the end date picker preset to the panel's end calendar, with the start calendar as its
 * minimum date, so the end is picked relative to the current start.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

final class EndDateButtonListener implements ActionListener
{
    private OnlineStatusPanel panel;
    
    EndDateButtonListener(OnlineStatusPanel onlineStatusPanel)
    {
        panel = onlineStatusPanel;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        Calendar calendar = panel.endCalendar;
        panel.endPicker.setSelectedDate(calendar, true, true);
        panel.endPicker.setMinDate(panel.startCalendar);
        panel.endPicker.setVisible(true);
    }
}
