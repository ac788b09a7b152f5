package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Creates or deletes the gradient image when the checkbox is toggled.
 */
final class GradientToggleListener implements ActionListener {
    /** parent */
    private WebSettingsPanel owner;

    /**
     * Constructor
     * @param panel parent
     */
    GradientToggleListener(WebSettingsPanel panel) { owner = panel; }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // No force: an image is created or deleted only when the checkbox and the stored image
        // disagree.
        WebSettingsPanel.updateGradient(owner, false);
    }
}
