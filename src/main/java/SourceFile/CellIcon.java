/*
 * A fixed 20×20 Swing icon whose painting is done by the renderer's paintItem, which draws
 * whatever node the renderer is currently on.
 */
package SourceFile;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

final class CellIcon implements Icon {
    /**
     * Drawing depends on the node this renderer last recorded, so one CellIcon serves every cell.
     */
    private ItemTreeCellRenderer renderer;

    CellIcon(ItemTreeCellRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void paintIcon(Component c, Graphics g, int x, int y) {
        renderer.paintItem(g, x, y);
    }

    @Override
    public final int getIconWidth() {
        return 20;
    }

    @Override
    public final int getIconHeight() {
        return 20;
    }
}
