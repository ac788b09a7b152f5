/*
 * Text field that draws a clear icon in a reserved right margin and shows gray italic placeholder
 * text while empty. The constructor measures the icon to size that margin and wires three
 * listeners: a focus listener swaps the placeholder in and out, a mouse listener clears on icon
 * clicks, and a motion listener changes cursor and tooltip over the icon. getText hides the
 * placeholder from callers, while getRawText exposes it for the focus logic.
 */
package SourceFile;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import org.apache.log4j.Logger;

/**
 * Textfeld mit Platzhaltertext und Schaltflaeche zum Leeren.
 */
public class ClearableTextField extends TextField2 {
	static final Logger logger = Logger.getLogger(ClearableTextField.class);

	static Cursor savedCursor;
	static String savedToolTip;

	private Image clearIcon;
	int iconSpace;
	private int iconHeight;

	private String placeholder;
	boolean showPlaceholder;

	public ClearableTextField(int columns, int placeholderColumns, Refreshable onChange, Refreshable onClear, boolean clearVisible,
			Integer listener, String _placeholder) {
		super(columns, -1, onChange, true, listener);
		this.placeholder = _placeholder;
		this.clearIcon = IconLoader.loadImage("cancel_filter.png"); //$NON-NLS-1$
		// iconSpace is the right inset plus the icon width; the margin, the painting and the hit
		// tests in both mouse listeners all rely on it.
		this.iconSpace = getInsets().right + this.clearIcon.getWidth(this);
		this.iconHeight = this.clearIcon.getHeight(this);
		applyPlaceholder();
		addFocusListener(new PlaceholderFocusListener(this));
		addMouseListener(new ClearButtonMouseListener(this, onClear));
		addMouseMotionListener(new ClearButtonHoverListener(this));
		setMargin(new Insets(0, 0, 0, this.iconSpace));
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension basic = super.getPreferredSize();
		// Height is kept at least 4 pixels above the icon height, so a 16-pixel icon forces a
		// height of at least 20.
		return new Dimension(basic.width, Math.max(basic.height, this.iconHeight + 4));
	}

	@Override
	public Dimension getMinimumSize() {
		Dimension basic = super.getMinimumSize();
		return new Dimension(basic.width, Math.max(basic.height, this.iconHeight + 4));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// clear () button
		int y = (getHeight() - this.iconHeight) / 2;
		g.drawImage(this.clearIcon, getWidth() - this.iconSpace, y, this);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.text.JTextComponent#getText()
	 */
	@Override
	public String getText() {
		String s = super.getText();
		// Reports an empty string only while the placeholder flag is set and the text still
		// collates equal to the placeholder, so callers do not read it as input.
		return ((this.showPlaceholder && Messages.equalsCollated(s, this.placeholder))) ? "" : s; //$NON-NLS-1$
	}

	/**
	 * Text einschliesslich eines angezeigten Platzhalters.
	 */
	String getRawText() {
		return super.getText();
	}

	/**
	 * Shows placeholder for empty text.
	 */
	final void applyPlaceholder() {
		this.eventsEnabled = false;
		setText(this.placeholder);
		this.showPlaceholder = true;
		if (this.timer != null) {
			this.timer.stop();
		}
		setFont(UiConstants.ITALIC_TEXT_FONT);
		setForeground(Color.GRAY);
		this.eventsEnabled = true;
	}
}
