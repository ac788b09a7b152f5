/*
 * Fixed-size button that draws one of three icons according to its model state, with a centred
 * bold label near the bottom edge. It shows a hand cursor while the mouse is over it.
 */
package SourceFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

public final class ImageTextButton extends ColoredIconButton
{
	private static final Color TEXT_COLOR = new Color(0, 69, 124);
	private static final Color ACTIVE_TEXT_COLOR = Color.BLACK;
	
	private ImageIcon pressedIcon;	
	private String label;
	private ImageIcon normalIcon;
	private ImageIcon rolloverIcon;
	
	public ImageTextButton(final ImageIcon normalImage,
		final ImageIcon rolloverImage, final ImageIcon pressedImage,
		final String label)
	{
		pressedIcon = pressedImage;
		this.label = label;
		normalIcon = normalImage;
		rolloverIcon = rolloverImage;
		
		// The size is the icon plus 70 pixels of width and 20 of height; a 48x48 icon gives a
		// fixed 118x68 button with 35 pixels on each side, which matches the x offset used when
		// drawing the image.
		final Dimension d = new Dimension(normalImage.getIconWidth() + 70,
			normalImage.getIconHeight() + 20);
		
		setSize(d);
		setPreferredSize(d);
		setMinimumSize(d);
		setMaximumSize(d);		
		
		setRolloverEnabled(true);		
		addMouseListener(new HandCursorListener(this));
	}

	protected final void paintComponent(final Graphics g)
	{
		final Dimension size = getSize();
		Image image;
		Color textColor;

		// Pressed outranks rollover; both draw black text, and the normal state uses the dark blue
		// TEXT_COLOR.
		if (model.isPressed())
		{		
			image = pressedIcon.getImage();
			textColor = ACTIVE_TEXT_COLOR;
		}
		else if (model.isRollover())
		{
			image = rolloverIcon.getImage();
			textColor = ACTIVE_TEXT_COLOR;
		}
		else
		{
			image = normalIcon.getImage();
			textColor = TEXT_COLOR;
		}
		
		g.drawImage(image, 35, 0, this);
		
		if (label != null)
		{
			g.setColor(textColor);			
			g.setFont(UiConstants.BOLD_LARGE_FONT);
			final int w = g.getFontMetrics().stringWidth(label);
			// This centres the label horizontally, so with a 118-pixel button and a 60-pixel label
			// it starts at 29. The baseline sits 7 pixels above the bottom, inside the 20 extra
			// pixels of height.
			final int left = (size.width - w) / 2;
			g.drawString(label, left, size.height - 7);
		}
	}

	public final Color getBackgroundColor()
	{
		return UiConstants.HEADER_COLOR;
	}

	public final Color getRolloverColor()
	{
		return UiConstants.BORDER_COLOR;
	}

	protected final Color getArmedColor()
	{
		return UiConstants.HEADER_TEXT_COLOR;
	}
}
