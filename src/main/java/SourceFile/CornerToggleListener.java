/*
 * Listens on one corner toggle. Each click copies the toggle's selected state onto the delete
 * button and deselects the other three toggles. Selecting passes this corner's index to
 * selectQuestion and turns zoom on; deselecting passes -8 instead.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

final class CornerToggleListener
        implements ActionListener {
    private int index;
    private JToggleButton button;
    private JToggleButton[] otherButtons;
    private CornerPanel corners;

    /**
     * i is the value handed to selectQuestion for this corner; CornerPanel passes -2 to -5.
     */
    public CornerToggleListener(CornerPanel cornerPanel, int i, JToggleButton jToggleButton, JToggleButton ... arrjToggleButton) {
        this.corners = cornerPanel;
        this.index = i;
        this.button = jToggleButton;
        this.otherButtons = arrjToggleButton;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        boolean bl = this.button.isSelected();
        this.corners.deleteButton.setEnabled(bl);
        JToggleButton[] arrjToggleButton = this.otherButtons;
        int n = arrjToggleButton.length;
        for (int i = 0; i < n; ++i) {
            JToggleButton jToggleButton;
            (jToggleButton = arrjToggleButton[i]).setSelected(false);
        }
        if (bl) {
            this.corners.owner.selectQuestion(this.index, true);
            this.corners.owner.zoomInToggle.setSelected(true);
            return;
        }
        this.corners.owner.selectQuestion(-8, true);
    }
}
