/*
 * Forwards each item state change of the scope radios to refreshLockState; a switch fires for both
 * the deselected and the selected radio.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class AreaSelectionItemListener implements ItemListener
{
	private AreaSelectionDialog dialog;

	AreaSelectionItemListener(final AreaSelectionDialog owner)
	{
		super();
		this.dialog = owner;
	}

	@Override
	public final void itemStateChanged(final ItemEvent e)
	{
		this.dialog.refreshLockState();
	}
}
