package SourceFile;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SliderChangeListener2
    implements ChangeListener
{
    private SliderPanel panel;

    SliderChangeListener2(SliderPanel root)
    {
        panel = root;
    }

    @Override
    public final void stateChanged(ChangeEvent hint) {
        // JSlider fires while the knob is dragged, so both percentages update live.
        panel.updateValueLabels();
    }
}
