/*
 * Switches a button's mouse cursor to a hand while the pointer is over it, and back to the default
 * cursor when the pointer leaves.
 */
package SourceFile;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

final class ButtonCursorListener extends MouseAdapter {

    private JButton button;

    private KlausIconTheme theme;

    ButtonCursorListener(KlausIconTheme theme, JButton button) {
        super();
        this.theme = theme;
        this.button = button;
    }

    /**
     * A new Cursor object is created on every enter and exit event.
     */
    @Override
    public void mouseEntered(MouseEvent e) {
        button.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        button.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}
