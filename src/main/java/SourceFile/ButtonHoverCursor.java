/*
 * Switches an option button's cursor to the hand cursor while the pointer is over it, and back to
 * the default cursor when it leaves; SelectionDialog's createButton attaches one to each button it
 * builds.
 */
package SourceFile;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

final class ButtonHoverCursor extends MouseAdapter {
    private JButton button;
    private SelectionDialog dialog;

    ButtonHoverCursor(SelectionDialog dialog, JButton button) {
        super();
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public final void mouseExited(MouseEvent evt) {
        button.setCursor(UiConstants.DEFAULT_CURSOR);
    }

    @Override
    public final void mouseEntered(MouseEvent evt) {
        button.setCursor(UiConstants.HAND_CURSOR);
    }
}
