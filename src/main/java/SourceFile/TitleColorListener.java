/*
 * Stores the chosen heading text color of the current evaluation as soon as the chooser reports a
 * change.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the title color
 */
final class TitleColorListener implements ActionListener {
    /** parent */
    private WebSettingsPanel owner;

    /**
     * Constructor
     * @param panel parent
     */
    TitleColorListener(WebSettingsPanel panel) { owner = panel; }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        final EvalProperty titleColor =
                EvalProperty.find("qp_page_title_color", AppContext.getCurrentEvaluation());
        // Unlike the spot color, this color plays no part in the gradient, so nothing is
        // regenerated.
        titleColor.setValue(Stuff.colorToHex(owner.titleColorChooser.color, true));
        titleColor.save();
    }
}
