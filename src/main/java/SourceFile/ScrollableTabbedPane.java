/*
 * Tabbed pane that can sit inside a scroll pane: it fills the viewport's width and scrolls only
 * vertically.
 */
package SourceFile;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JTabbedPane;
import javax.swing.Scrollable;

public final class
ScrollableTabbedPane
        extends JTabbedPane
        implements Scrollable {
    /**
     * Gibt die Größe des Ansichtsfensters eines Scrollbereichs an.
     */
    @Override
    public final Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    /**
     * Gibt die Inkrementgröße zum Scrollen zurück.
     */
    @Override
    public final int getScrollableUnitIncrement(
            java.awt.Rectangle visibleRect,
            int orientation,
            int direction) {
        // Fixed 20-pixel step, whatever the orientation or direction.
        return 20;
    }

    /**
     * Gibt die Blockgröße zum Scrollen zurück.
     */
    @Override
    public final int getScrollableBlockIncrement(
            java.awt.Rectangle visibleRect,
            int orientation,
            int direction) {
        return 50;
    }

    @Override
    public final boolean getScrollableTracksViewportWidth() {
        // Following the viewport width means the pane is sized to the visible width, so it never
        // scrolls horizontally.
        return true;
    }

    @Override
    public final boolean getScrollableTracksViewportHeight() {
        // Not tracking height lets the pane keep its preferred height, so it scrolls vertically
        // when that height exceeds the viewport.
        return false;
    }
}
