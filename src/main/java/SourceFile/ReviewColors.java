package SourceFile;

import java.awt.Color;

/**
 * Colours named in the instructions of the crosses review: the frame of the checkbox under review,
 * and the colours of boxes taken as crossed or as not crossed (as in {@link CrossColors}).
 */
final class ReviewColors {

    static final Color CURRENT = new Color(0, 90, 220);
    static final Color CHECKED = new Color(200, 0, 0);
    static final Color UNCHECKED = new Color(0, 150, 0);

    private ReviewColors() {
    }
}
