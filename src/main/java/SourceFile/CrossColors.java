package SourceFile;

import java.awt.Color;

/**
 * Colours of the checkbox cells in the crosses review: a solid border and a translucent fill per
 * recognition state, so the scanned checkbox stays visible under the fill.
 */
final class CrossColors {

    static final Color UNDECIDED_BORDER = new Color(230, 140, 0);
    static final Color UNDECIDED_FILL = new Color(230, 140, 0, 70);

    static final Color MARKED_BORDER = new Color(200, 0, 0);
    static final Color MARKED_FILL = new Color(200, 0, 0, 60);

    static final Color EMPTY_BORDER = new Color(0, 150, 0);
    static final Color EMPTY_FILL = new Color(0, 150, 0, 50);

    private CrossColors() {
    }
}
