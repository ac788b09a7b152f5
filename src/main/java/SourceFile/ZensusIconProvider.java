/*
 * Supplies the Zensus application and window icons by loading two image files through IconLoader.
 */
package SourceFile;

import javax.swing.ImageIcon;

public class ZensusIconProvider extends BetreuerTheme {
    @Override
    public final ImageIcon getAppIcon() {
        return IconLoader.loadIcon("zensus_icon.png");
    }

    @Override
    public final ImageIcon getWindowIcon() {
        return IconLoader.loadIcon("zensus_about.png");
    }
}
