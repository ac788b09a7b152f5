/*
 * Mouse listener used by ImageTextButton that switches the button's cursor to a hand on entry and
 * back to the default cursor on exit.
 */
package SourceFile;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * MouseListener which displays a hand cursor at mouseEntered events
 */
final class HandCursorListener extends MouseAdapter
{
	private ImageTextButton button;

	HandCursorListener(final ImageTextButton button)
	{
		super();
		this.button = button;
	}

	public final void mouseEntered(final MouseEvent me)
	{
		button.setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	public final void mouseExited(final MouseEvent me)
	{
		// Restores the default cursor, not any cursor the button had before entry.
		button.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
}
