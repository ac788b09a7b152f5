/*
 * Handles radio changes for the online status panel while it is enabled and the wave passes
 * isReadyForPublish, then refreshes it with createPartData.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;

final class ScheduledRadioListener implements ItemListener
{
    private OnlineStatusPanel panel;
    
    ScheduledRadioListener(OnlineStatusPanel onlineStatusPanel)
    {
        panel = onlineStatusPanel;
    }
    
    @Override
    public final void itemStateChanged(ItemEvent event)
    {
        if (!panel.enabled)
        {
            return;
        }
        if (!OnlineStatusPanel.isReadyForPublish(panel))
        {
            return;
        }
        if (panel.scheduledRadio.isSelected())
        {
            // On selecting scheduled, each picker gets null as its date and the panel calendar
            // then takes the time of the picker's resulting selectedDate, so picker and calendar
            // agree.
            Calendar calendar = null;
            panel.startPicker.setSelectedDate(calendar, true, true);
            panel.startCalendar.setTime(panel.startPicker.selectedDate.getTime());
            Calendar calendar1 = null;
            panel.endPicker.setSelectedDate(calendar1, true, true);
            panel.endCalendar.setTime(panel.endPicker.selectedDate.getTime());
        }
        panel.createPartData();
    }
}
