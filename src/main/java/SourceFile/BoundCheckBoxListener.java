/*
 * Forwards every item state change of a BoundCheckBox, checking and unchecking alike, to its
 * Refreshable by calling refresh7; the event itself is not inspected.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * BoundCheckBoxListener
 *
 */
final class BoundCheckBoxListener implements ItemListener {
	private Refreshable listener;
	private BoundCheckBox checkBox;

	/**
	 * Konstruktor
	 * @param checkBox BoundCheckBox
	 * @param listener Refreshable
	 */
	BoundCheckBoxListener(BoundCheckBox checkBox, Refreshable listener) {
		this.checkBox = checkBox;
		this.listener = listener;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		listener.refresh7();
	}
}
