/*
 * Toggle button whose icons IconLoader finds by a base name: "<name>_normal.png" at rest and
 * "<name>_focus.png" on rollover and when selected, with 2-pixel margins and a tooltip.
 */
package SourceFile;

import java.awt.Insets;

import javax.swing.JToggleButton;

public final class IconToggleButton extends JToggleButton {

	public IconToggleButton(final String icon, final String tip) {
		super(IconLoader.getIcon(icon + "_normal.png"));
		this.setRolloverIcon(IconLoader.getIcon(icon + "_focus.png"));
		this.setRolloverSelectedIcon(IconLoader.getIcon(icon + "_focus.png"));
		this.setSelectedIcon(IconLoader.getIcon(icon + "_focus.png"));

		this.setMargin(new Insets(2, 2, 2, 2));
		this.setToolTipText(tip);
	}
}
