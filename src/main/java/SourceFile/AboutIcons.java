/*
 * Theme variant that keeps everything it inherits from BetreuerTheme except the application and
 * window icons, which it loads as fixed images.
 */
package SourceFile;

import javax.swing.ImageIcon;

public final class AboutIcons extends BetreuerTheme {

    @Override public ImageIcon getAppIcon() {
        return IconLoader.loadIcon("unizensus_koordinator.gif");
    }

    @Override public ImageIcon getWindowIcon() {
        return IconLoader.loadIcon("unizensus_about.png");
    }
}
