/*
 * Turns on expertMode in SelectionDialog after a hidden gesture: a triple click with Ctrl, Alt and
 * Shift held, first near the frame's top-left corner and then near its top-right edge.
 */
package SourceFile;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

final class ExpertModeTrigger extends MouseAdapter {
    private ImageIcon icon;
    private boolean armed;
    private SelectionDialog dialog;

    ExpertModeTrigger(SelectionDialog dialog, ImageIcon icon) {
        super();
        this.dialog = dialog;
        this.icon = icon;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        if (e.getClickCount() != 3)
            return;
        if (!e.isControlDown())
            return;
        if (!e.isAltDown())
            return;
        if (!e.isShiftDown())
            return;
        Point p = e.getPoint();
        // Arming needs x ≤ 30 and y ≤ 70. Once set, armed stays true for the life of the listener.
        if (!armed && (p.x > 30 || p.y > 70))
            return;
        armed = true;
        int i = icon.getIconWidth();
        // With a 500 px wide icon, the second click needs x ≥ 470 and y ≤ 70.
        if (p.x >= i - 30 && p.y <= 70) {
            dialog.expertMode = true;
            UiFactory.showHtmlDialog("ExpertInnen-Modus aktiviert",
                    "Der ExpertInnen-Modus wurde aktiviert");

        }
    }
}
