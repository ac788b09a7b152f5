package SourceFile;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class AreaSelectionWindowListener extends WindowAdapter
{
	private AreaSelectionDialog d;

	AreaSelectionWindowListener(final AreaSelectionDialog owner)
	{
		super();
		this.d = owner;
	}

	@Override
	public final void windowActivated(final WindowEvent e)
	{
		// Cleared on each activation, so only a confirm made during this showing prevents
		// closeDialog().
		this.d.confirmed = false;
		// Focus goes to the combo of the selected scope, or to OK when that combo is hidden for a
		// single area.
		if (this.d.accountRadio.isSelected())
		{
			if (this.d.areaCombo.isVisible())
			{
				this.d.areaCombo.requestFocusInWindow();
			}
			else
			{
				this.d.okButton.requestFocusInWindow();
			}
		}
		else if (this.d.areaRadio.isSelected())
		{
			if (this.d.coordAreaCombo.isVisible())
			{
				this.d.coordAreaCombo.requestFocusInWindow();
			}
			else
			{
				this.d.okButton.requestFocusInWindow();
			}
		}
		else
		{
			this.d.globalRadio.requestFocusInWindow();
		}
	}

	@Override
	public final void windowClosing(final WindowEvent e)
	{
		if (!this.d.confirmed)
		{
			this.d.closeDialog();
		}
	}
}
