package SourceFile;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;

/**
 * Shows a light border around an active, unselected label while the mouse is over it; the
 * selection border of a selected label stays.
 */
final class HoverBorderListener extends MouseAdapter {

    private static final Color HOVER_COLOR = new Color(180, 200, 230);

    private final SelectableLabel label;

    HoverBorderListener(SelectableLabel label) {
        this.label = label;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        if (label.active && !label.selected) {
            label.setBorder(BorderFactory.createLineBorder(HOVER_COLOR, 2));
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        if (!label.selected) {
            label.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        }
    }
}
