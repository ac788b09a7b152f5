/*
 * Swing action tied to one dialog at construction; however it is fired, it closes that dialog
 * through closeDialog.
 */
package SourceFile;

import de.talvano.common.gui.AbstractDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class DialogCloseAction extends AbstractAction {
	private AbstractDialog dialog;

	public DialogCloseAction(AbstractDialog abstractdialog) {
		dialog = abstractdialog;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		dialog.closeDialog();
	}
}
