/*
 * Forwards every action event, such as a change of selection in either area combo box, to the
 * dialog's refreshLockState.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AreaSelectionActionListener implements ActionListener
{
	private AreaSelectionDialog dialog;

	AreaSelectionActionListener(final AreaSelectionDialog owner)
	{
		super();
		this.dialog = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		this.dialog.refreshLockState();
	}
}
