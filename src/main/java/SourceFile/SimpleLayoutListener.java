package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listener to enable / disable simple layout features.
 */
final class SimpleLayoutListener implements ItemListener {
    /** parent */
    private WebSettingsPanel owner;

    /**
     * Constructor
     * @param panel parent
     */
    SimpleLayoutListener(WebSettingsPanel panel) { owner = panel; }

    /** will enable / disable simple layout */
    @Override
    public final void itemStateChanged(final ItemEvent e) {
        // Runs on both selection and deselection, so the stored flag always equals the simple
        // radio state. It is saved immediately.
        final EvalProperty simpleProp =
                EvalProperty.find("qp_simple_online_settings", AppContext.getCurrentEvaluation());
        simpleProp.setBoolean(Boolean.valueOf(owner.simpleRadio.isSelected()));
        simpleProp.save();
        owner.updateVisibility();
        if (owner.changeListener != null) {
            // The event passed is null, so the listener must not rely on it.
            owner.changeListener.actionPerformed(null);
        }
    }
}
