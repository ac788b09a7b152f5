/*
 * Default-checkbox listener for PercentSliderPanel. It enables the slider only when the checkbox
 * is enabled and unselected, and resets the slider to defaultValue when the box is selected. It
 * then notifies the Refreshable and relabels.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PercentSliderDefaultListener implements ActionListener {
    PercentSliderDefaultListener(PercentSliderPanel panel) {
        super();
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (!owner.updating) return;
        // Cleared before setValue, so the slider's own change listener returns early and the
        // refresh runs only once.
        owner.updating = false;
        owner.slider.setEnabled(owner.defaultCheckBox.isEnabled()&&!owner.defaultCheckBox.isSelected());
        if (owner.defaultCheckBox.isSelected())
            owner.slider.setValue(owner.defaultValue);
        if (owner.changeListener != null)
            owner.changeListener.refresh7();
        owner.refreshLabels();
        owner.updating = true;
    }

    private PercentSliderPanel owner;
}
