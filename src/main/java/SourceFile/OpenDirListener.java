/*
 * Opens the base directory of a SendFilesDialog when its open-directory button is pressed, reading
 * the path from the button's tooltip, which setMailContent fills.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenDirListener implements ActionListener
{
	OpenDirListener(final SendFilesDialog a)
	{
		super();
		this.owner = a;
	}

	private SendFilesDialog owner;

	public final void actionPerformed(final ActionEvent e)
	{
		// the tooltip holds the base directory path
		final String path = this.owner.openDirButton.getToolTipText();

		// A null tooltip means setMailContent got no base directory; that method also hides the
		// button in that case, and nothing happens here.
		if (path != null)
		{
			if (!Stuff.openFile(path))
			{
				UiFactory.showErrorMessage(Messages
						.getLabel("reco.sendfile.err.could.not.open.dir"));
			}
		}
	}
}
