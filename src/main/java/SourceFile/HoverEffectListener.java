/*
 * Switches a ColoredIconButton's cursor and background as the mouse enters or leaves it, using the
 * colors the button itself supplies.
 */
package SourceFile;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HoverEffectListener extends MouseAdapter {
    private ColoredIconButton button;

    HoverEffectListener(ColoredIconButton button) {
        this.button = button;
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        button.setCursor(new Cursor(Cursor.HAND_CURSOR));
        updateBackground();
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        button.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        updateBackground();
    }

    /**
     * Disabled buttons keep their background. Otherwise the armed color wins, then the rollover
     * color if the button opts in and its model reports rollover, else the base color; a null
     * color leaves the current background unchanged.
     */
    private void updateBackground() {
        if (!button.getModel().isEnabled()) {
            return;
        }
        if (button.getModel().isArmed()) {
            if (button.getArmedColor() != null) {
                button.setBackground(button.getArmedColor());
            }
        } else {
            if (button.useRolloverColor() && button.getModel().isRollover()) {
                if (button.getRolloverColor() != null) {
                    button.setBackground(button.getRolloverColor());
                }
            } else {
                if (button.getBackgroundColor() != null) {
                    button.setBackground(button.getBackgroundColor());
                }
            }
        }
    }
}
