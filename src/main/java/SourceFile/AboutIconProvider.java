/*
 * Supplies the window icon by loading the about image through IconLoader.
 */
package SourceFile;

import javax.swing.ImageIcon;

public final class AboutIconProvider extends BetreuerTheme {

	@Override
	public final ImageIcon getWindowIcon() {
		return IconLoader.loadIcon("unizensus_about.png");
	}
}
