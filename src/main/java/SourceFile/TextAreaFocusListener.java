package SourceFile;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Saves the settings as soon as the focus is lost.
 */
final class TextAreaFocusListener extends FocusAdapter {
    /** parent */
    private WebSettingsPanel owner;

    /**
     * Constructor
     * @param panel parent
     */
    TextAreaFocusListener(WebSettingsPanel panel) { owner = panel; }

    /** does the saving */
    @Override
    public final void focusLost(final FocusEvent e) { owner.saveSettings(); }
}
