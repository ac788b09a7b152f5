package SourceFile;

import javax.swing.ImageIcon;

/**
 * Small icons shared by list renderers.
 */
final class Icons {

    /** Marks the entry that is the evaluation's default. */
    static final ImageIcon evalDefaultIcon = IconLoader.loadIcon("flag_small.png");

    private Icons() {
    }
}
