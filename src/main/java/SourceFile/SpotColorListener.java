/*
 * Stores the chosen spot color of the current evaluation and then regenerates the gradient image
 * from it.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the spot color and regenerates the gradient.
 */
final class SpotColorListener implements ActionListener {
    /** parent */
    private WebSettingsPanel owner;

    /**
     * Constructor
     * @param panel parent
     */
    SpotColorListener(WebSettingsPanel panel) { owner = panel; }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        final EvalProperty spotColor =
                EvalProperty.find("qp_spot_color", AppContext.getCurrentEvaluation());
        spotColor.setValue(Stuff.colorToHex(owner.spotColorChooser.color, true));
        spotColor.save();
        // Forcing the update rebuilds an existing gradient in the new color; with the checkbox
        // cleared and no image, nothing happens.
        WebSettingsPanel.updateGradient(owner, true);
    }
}
