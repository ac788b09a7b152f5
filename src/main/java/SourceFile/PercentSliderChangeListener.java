/*
 * Slider listener for PercentSliderPanel. While the panel's updating flag is set, it notifies the
 * panel's Refreshable and refreshes the percent labels.
 */
package SourceFile;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PercentSliderChangeListener implements ChangeListener {
    PercentSliderChangeListener(PercentSliderPanel panel) {
        super();
        this.owner = panel;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        // updating is false when the change comes from setState or from the default-checkbox
        // listener, which refresh on their own. Clearing it here keeps nested events from running
        // this again.
        if (!owner.updating) return;
        owner.updating = false;
        if (owner.changeListener != null)
            owner.changeListener.refresh7();
        owner.refreshLabels();
        owner.updating = true;
    }

    private PercentSliderPanel owner;
}
