package SourceFile;

import javax.swing.JCheckBox;

/**
 * BoundCheckBox
 *
 */
public class BoundCheckBox extends JCheckBox {

	/**
	 * Konstruktor
	 * @param listener Refreshable
	 */
	public BoundCheckBox(Refreshable listener) {
		this(listener, false);
	}

	/**
	 * Konstruktor
	 * @param text String
	 * @param listener Refreshable
	 */
	public BoundCheckBox(String text, Refreshable listener) {
		this(text, listener, false);
	}

	/**
	 * Konstruktor
	 * @param listener Refreshable
	 * @param value boolean
	 */
	public BoundCheckBox(Refreshable listener, boolean value) {
		this(null, listener, value);
	}

	/**
	 * Konstruktor
	 * @param text String
	 * @param listener Refreshable
	 * @param value boolean
	 */
	public BoundCheckBox(String text, Refreshable listener, boolean value) {
		// With a null listener, changes trigger no refresh.
		if (listener != null) {
			addItemListener(new BoundCheckBoxListener(this, listener));
		}
		// The listener is attached first, so an initial value of true already triggers refresh7.
		setSelected(value);
		setText(text);
		// Not opaque, so the parent's background shows through.
		setOpaque(false);
	}
}
