package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener which opens the online LaTeX help.
 */
final class LatexHelpListener implements ActionListener {
    private MathMlDialog dialog;

    /**
     * Constructor.
     *
     * @param dialog Owner dialog
     */
    LatexHelpListener(MathMlDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Opens the same fixed address that MathMlDialog shows as this item's tooltip.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        Stuff.openUrl("http://software.example/latex");
    }
}
