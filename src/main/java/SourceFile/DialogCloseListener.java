/*
 * Action listener that calls submit on the dialog given at construction whenever its button fires,
 * letting a button finish that dialog.
 */
package SourceFile;

import de.talvano.common.gui.AbstractDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class DialogCloseListener implements ActionListener
{
	public DialogCloseListener(AbstractDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		this.dialog.submit();
	}

	private AbstractDialog dialog;
}
