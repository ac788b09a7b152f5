/*
 * Sets initial focus and handles closing for the area selection dialog. Each activation clears
 * confirmed and focuses the visible combo of the selected scope, or OK when that combo is hidden
 * for a single area, or else the global radio. Closing the window calls closeDialog only when
 * validate3 has not set confirmed.
 */
package SourceFile;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class AreaSelectionWindowListener extends WindowAdapter
{
	private AreaSelectionDialog dialog;

	AreaSelectionWindowListener(final AreaSelectionDialog owner)
	{
		super();
		this.dialog = owner;
	}

	@Override
	public final void windowActivated(final WindowEvent e)
	{
		this.dialog.confirmed = false;
		if (this.dialog.accountRadio.isSelected())
		{
			if (this.dialog.areaCombo.isVisible())
			{
				this.dialog.areaCombo.requestFocusInWindow();
			}
			else
			{
				this.dialog.okButton.requestFocusInWindow();
			}
		}
		else if (this.dialog.areaRadio.isSelected())
		{
			if (this.dialog.coordAreaCombo.isVisible())
			{
				this.dialog.coordAreaCombo.requestFocusInWindow();
			}
			else
			{
				this.dialog.okButton.requestFocusInWindow();
			}
		}
		else
		{
			this.dialog.globalRadio.requestFocusInWindow();
		}
	}

	@Override
	public final void windowClosing(final WindowEvent e)
	{
		if (!this.dialog.confirmed)
		{
			this.dialog.closeDialog();
		}
	}
}
