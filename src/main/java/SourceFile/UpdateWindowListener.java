/*
 * Makes closing the window act like the no button, through closeDialog, which records choice 1.
 * The windowActivated override does nothing.
 */
package SourceFile;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class UpdateWindowListener extends WindowAdapter
{

	UpdateWindowListener(UpdateAvailableDialog updateavailabledialog)
	{
		super();
		dialog = updateavailabledialog;
	}

	@Override
	public final void windowActivated(WindowEvent windowevent)
	{
	}

	@Override
	public final void windowClosing(WindowEvent windowevent)
	{
		dialog.closeDialog();
	}

	private UpdateAvailableDialog dialog;
}
