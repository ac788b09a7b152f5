package SourceFile;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Paints the small chart of one profile row (for example the arrow showing how far the row's
 * value deviates from the comparison value) into an area of the given size.
 */
public interface MiniGraphRenderer {

    void paint(Graphics2D g, Dimension size, ProfileData primary, ProfileData secondary);
}
