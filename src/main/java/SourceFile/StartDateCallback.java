package SourceFile;

final class StartDateCallback implements Refreshable2
{
    private OnlineStatusPanel panel;
    
    StartDateCallback(OnlineStatusPanel onlineStatusPanel)
    {
        panel = onlineStatusPanel;
    }
    
    @Override
    public final void refresh()
    {
        // Takes the picked date into startCalendar, then refreshes the panel and its labels.
        panel.startPicker.applySelectedDate(panel.startCalendar);
        panel.refresh7();
        panel.createPartData();
    }
}
