/*
 * Button on a toggle model, painted as a filled shape with cut corners, an optional icon on the
 * left and optional text. updateLayout measures the text with the main window's graphics and fixes
 * all four sizes; paintComponent picks the fill colour from the enabled, pressed, rollover and
 * selected states. setText measures again, so the size follows the text.
 */
package SourceFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToggleButton;

public final class TextIconButton extends JButton
{
	private static Color normalColor = Color.WHITE;
	private static Color rolloverColor = new Color(248, 205, 189);
	private static Color pressedColor = new Color(231, 89, 34);
	private static Color selectedColor = new Color(233, 116, 67);
	private static final Color disabledColor = new Color(204, 204, 204);

	private ImageIcon icon;
	private String text;
	private Font font;
	
	private Dimension size;
	private int iconWidth;
	private int baseline;

	public TextIconButton(final ImageIcon ii, final String s)
	{
		this(ii, s, null);
	}

	private TextIconButton(final ImageIcon icon, final String text,
		final Font font)
	{
		// The toggle model keeps a selected state, which paint shows with its own fill colour and
		// white text.
		setModel(new JToggleButton.ToggleButtonModel());
		this.text = text;
		// The font always comes from FontSettings.defaultFont.
		this.font = FontSettings.defaultFont;
		this.icon = icon;
		setBorder(null);

		updateLayout();
	}

	private void updateLayout()
	{
		int width = 0;
		int height = 0;
		int textHeight = 0;

		// Text
		if (text != null)
		{			
			// Text is measured with the main window's graphics, so the main window must be
			// available whenever the text is set.
			Graphics g = AppContext.getMainWindow().getGraphics();
			g.setFont(font);
			
			width = 5;
			width += g.getFontMetrics().stringWidth(text);
			baseline = g.getFontMetrics().getAscent();
			textHeight = baseline + g.getFontMetrics().getDescent();
			height = textHeight;
			g.dispose();
		}

		// Icon
		if (icon != null)
		{			
			this.iconWidth = icon.getIconWidth();
			width += iconWidth;
			height = Math.max(height, icon.getIconHeight());
		}
		else
		{
			// Without an icon, 13 pixels are reserved. For example, text 50 wide with ascent 12
			// and descent 3 plus a 16x16 icon gives width 71 and height 16, so the size is 75x20
			// and the baseline is 12 + (20 - 15) / 2 = 14.
			width += 13;
		}

		size = new Dimension(width + 4, height + 4);

		// centre the text vertically
		if (text != null)
			baseline += (size.height - textHeight) / 2;

		setSize(size);
		setMinimumSize(size);
		setMaximumSize(size);
		setPreferredSize(size);
	}

	protected final void paintComponent(final Graphics g)
	{
		// Opacity is cleared on every paint so the area outside the cut corners is not filled.
		setOpaque(false);
		final Color oldColor = g.getColor();

		Color newColor;

		if (isEnabled())
		{
			// Pressed is tested first, then rollover, which outranks selected.
			if (model.isPressed())
				newColor = pressedColor;
			else if (model.isRollover())
				newColor = rolloverColor;
			else if (model.isSelected())
				newColor = selectedColor;
			else
				newColor = normalColor;
		}
		else
		{
			newColor = disabledColor;
		}

		g.setColor(newColor);
		final Polygon p = new Polygon();

		// The outline cuts 3 to 5 pixels from each corner, giving chamfered edges inside the
		// component bounds.
		p.addPoint(3, 0);
		p.addPoint(size.width - 4, 0);

		p.addPoint(size.width - 1, 3);
		p.addPoint(size.width - 1, size.height - 5);
		p.addPoint(size.width - 5, size.height - 1);
		p.addPoint(3, size.height - 1);
		p.addPoint(0, size.height - 5);
		p.addPoint(0, 3);

		g.fillPolygon(p);

		// Text starts at x 9 without an icon, or 5 pixels after an icon drawn at x 2; a 16-pixel
		// icon puts the text at 23.
		int left = 9;

		if (icon != null)
		{
			g.drawImage(icon.getImage(), 2, 2, null);
			left = 2 + iconWidth + 5;
		}
					
		if (text != null)
		{
			Font oldFont = g.getFont();
			g.setFont(font);
			
			if (model.isSelected())
				g.setColor(Color.WHITE);
			else
				g.setColor(Color.BLACK);
			
			g.drawString(text, left, baseline);
			g.setFont(oldFont);
		}

		g.setColor(oldColor);
	}

	public final void setText(final String text)
	{
		this.text = text;
		updateLayout();
	}

	public final String getText()
	{
		return text;
	}	

}
