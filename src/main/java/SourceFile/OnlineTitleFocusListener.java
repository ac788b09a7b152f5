package SourceFile;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Saves the settings when the online title field loses the focus.
 */
final class OnlineTitleFocusListener extends FocusAdapter {
    /** parent */
    private WebSettingsPanel owner;

    /**
     * Constructor
     * @param panel parent
     */
    OnlineTitleFocusListener(WebSettingsPanel panel) { owner = panel; }

    /** does the saving */
    @Override
    public final void focusLost(final FocusEvent e) { owner.saveSettings(); }
}
