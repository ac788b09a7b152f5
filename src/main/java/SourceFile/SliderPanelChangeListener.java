/*
 * Refreshes the slider panel's percentage labels on every slider change, including those made by
 * load.
 */
package SourceFile;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SliderPanelChangeListener
    implements ChangeListener
{
    private SliderPanel panel;

    SliderPanelChangeListener(SliderPanel root)
    {
        panel = root;
    }

    @Override
    public final void stateChanged(ChangeEvent hint) {
        panel.updateValueLabels();
    }
}
