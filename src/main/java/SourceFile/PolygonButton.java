/*
 * Swing button that paints itself as an octagon with 3-pixel cut corners, filled according to its
 * state and outlined in the theme's primary colour, with an optional icon on the left and text
 * after it. initAppearance measures text and icon and sets size, minimum, maximum and preferred
 * size to one dimension, which paintComponent then uses for the outline; setText measures again.
 * The colour getters report white, the pressed tint and the accent colour to ColoredIconButton.
 */
package SourceFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.ImageIcon;

/**
 * Button drawn as a polygon with cut corners, showing an optional icon and text. Text and icon
 * determine the size of the button.
 */

public class PolygonButton extends ColoredIconButton {

	protected static final Color whiteColor = Color.WHITE;
	private static Color pressedColor = new Color(248, 205, 189);
	private static Color accentColor = new Color(231, 89, 34);
	private static final Color disabledColor = new Color(204, 204, 204);

	private ImageIcon icon;
	private String text;

	protected Font font;
	protected Dimension size;
	private int iconWidth;
	/**
	 * Y of the text baseline inside the button, centred vertically by initAppearance.
	 */
	private int textBaseline;

	/**
	 * Text and icon stay null here, so unless a subclass overrides initAppearance, the size is
	 * recomputed as 13 by 4 pixels and replaces aSize.
	 */
	protected PolygonButton(final Dimension aSize) {
		this.size = aSize;
		this.initAppearance();
	}

	public PolygonButton(final ImageIcon anIcon) {
		this(anIcon, null, null);
	}

	public PolygonButton(final String anText) {
		this(null, anText, null);
	}

	public PolygonButton(final ImageIcon anIcon, final String aText) {
		this(anIcon, aText, null);
	}

	private PolygonButton(final ImageIcon anIcon, final String aText, Font aFont) {
		this.text = aText;
		this.font = UiConstants.LABEL;

		this.icon = anIcon;
		this.setBorder(null);
		this.initAppearance();
	}

	protected void initAppearance() {
		int width = 0;
		int height = 0;
		int lineHeight = 0;

		if (this.text != null) {
			// Text is measured with the main window's Graphics, so the main window must already be
			// displayable; the context is disposed after use.
			Graphics g = AppContext.getMainWindow().getGraphics();
			g.setFont(this.font);
			width = g.getFontMetrics().stringWidth(this.text) + 5;
			this.textBaseline = g.getFontMetrics().getAscent();
			// lineHeight keeps the text height alone, so the centring below can compare it with
			// the final height.
			height = lineHeight = this.textBaseline + g.getFontMetrics().getDescent();
			g.dispose();
		}

		if (this.icon != null) {
			this.iconWidth = this.icon.getIconWidth();
			width += iconWidth;
			height = Math.max(height, this.icon.getIconHeight());
		} else {
			// Without an icon, 9 pixels of left padding are added, matching textStart = 9 in
			// paintComponent.
			width += 9;
		}

		// Adds 2 pixels per side around the content, e.g. text 50 wide with no icon gives 50 + 5 +
		// 9 + 4 = 68.
		this.size = new Dimension(width + 4, height + 4);

		if (this.text != null) {
			// Centres the text: with ascent 12, descent 3 and a 24-pixel icon, height is 28, so
			// the baseline is 12 + (28 - 15) / 2 = 18.
			this.textBaseline += (this.size.height - lineHeight) / 2;
		}

		this.setSize(this.size);
		this.setMinimumSize(this.size);
		this.setMaximumSize(this.size);
		this.setPreferredSize(this.size);
	}

	@Override
	protected void paintComponent(Graphics g) {
		this.setOpaque(false);

		Color backgroundColor;
		Color originalColor = g.getColor();

		// Disabled wins over armed or rollover, and armed and rollover share the pressed tint.
		if (!this.model.isEnabled()) {
			backgroundColor = disabledColor;
		} else if (this.model.isArmed() || this.model.isRollover()) {
			backgroundColor = pressedColor;
		} else {
			backgroundColor = whiteColor;
		}

		g.setColor(backgroundColor);

		// Corners are cut by 3 pixels; the right and bottom edges use width - 1 and height - 1 so
		// the outline stays inside the component.
		Polygon border = new Polygon();

		border.addPoint(3, 0);
		border.addPoint(this.size.width - 4, 0);
		border.addPoint(this.size.width - 1, 3);
		border.addPoint(this.size.width - 1, this.size.height - 4);
		border.addPoint(this.size.width - 4, this.size.height - 1);
		border.addPoint(3, this.size.height - 1);
		border.addPoint(0, this.size.height - 4);
		border.addPoint(0, 3);

		g.fillPolygon(border);

		g.setColor(QuestorProTheme.PRIMARY_COLOR);
		g.drawPolygon(border);

		int textStart = 9;

		if (this.icon != null) {
			g.drawImage(this.icon.getImage(), 2, 2, null);
			// The icon is drawn from x = 2, so the text starts exactly at the icon's right edge.
			textStart = this.iconWidth + 2;
		}

		if (this.text != null) {
			Font previousFont = g.getFont();
			g.setColor(Color.BLACK);
			g.setFont(this.font);
			g.drawString(this.text, textStart, this.textBaseline);
			g.setFont(previousFont);
		}

		// Colour and font are restored so that later painting with this Graphics is unaffected.
		g.setColor(originalColor);
	}

	@Override
	public void setText(String aText) {
		this.text = aText;
		this.initAppearance();
	}

	@Override
	public String getText() {
		return this.text;
	}

	@Override
	protected final Color getBackgroundColor() {
		return whiteColor;
	}

	@Override
	protected final Color getRolloverColor() {
		return pressedColor;
	}

	@Override
	protected final Color getArmedColor() {
		return accentColor;
	}

}
