/*
 * Reacts to toggling the unlock checkbox by calling refreshLockState, which re-evaluates whether
 * OK may be enabled.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReleaseLockListener implements ActionListener
{
	private AreaSelectionDialog owner;

	ReleaseLockListener(final AreaSelectionDialog owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		this.owner.refreshLockState();
	}
}
