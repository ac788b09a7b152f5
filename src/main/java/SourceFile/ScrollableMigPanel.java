package SourceFile;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;

/**
 * A MigPanel that can sit in a JScrollPane: it follows the viewport width (so its rows wrap to the
 * visible width instead of scrolling sideways) and scrolls vertically in reasonable steps.
 */
public class ScrollableMigPanel extends MigPanel implements Scrollable {

    private static final int UNIT_INCREMENT = 16;

    /** Whether the panel follows the viewport width; by default it does while the width suffices. */
    private boolean tracksViewportWidth = true;

    public ScrollableMigPanel() {
        super();
    }

    public ScrollableMigPanel(LC layoutConstraints) {
        super(layoutConstraints);
    }

    public ScrollableMigPanel(LC layoutConstraints, AC columnConstraints) {
        super(layoutConstraints, columnConstraints);
    }

    public ScrollableMigPanel(LC layoutConstraints, AC columnConstraints, AC rowConstraints) {
        super(layoutConstraints, columnConstraints, rowConstraints);
    }

    public ScrollableMigPanel(LayoutManager layout) {
        super(layout);
    }

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return UNIT_INCREMENT;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // One visible page less one unit, so a line of context stays on screen.
        int page = orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
        return Math.max(UNIT_INCREMENT, page - UNIT_INCREMENT);
    }

    /**
     * With false the panel keeps its preferred width and scrolls sideways in a narrower viewport.
     */
    public void setTracksViewportWidth(boolean tracks) {
        this.tracksViewportWidth = tracks;
        revalidate();
    }

    public boolean getScrollableTracksViewportWidth() {
        if (!tracksViewportWidth) {
            Container parent = getParent();
            return parent instanceof JViewport && parent.getWidth() > getPreferredSize().width;
        }
        // Follow the viewport width unless it is narrower than the minimum; then scroll sideways.
        Container parent = getParent();
        if (parent instanceof JViewport) {
            return parent.getWidth() >= getMinimumSize().width;
        }
        return true;
    }

    public boolean getScrollableTracksViewportHeight() {
        // Fill a higher viewport, scroll in a lower one.
        Container parent = getParent();
        if (parent instanceof JViewport) {
            return parent.getHeight() > getPreferredSize().height;
        }
        return false;
    }
}
