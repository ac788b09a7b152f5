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
        // Hands startCalendar to the picker, then refreshes the panel and its labels.
        panel.startPicker.setCalendar(panel.startCalendar);
        panel.refresh7();
        panel.createPartData();
    }
}
