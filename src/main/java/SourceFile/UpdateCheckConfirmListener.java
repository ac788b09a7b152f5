/*
 * Button listener that passes each click on to the update dialog's onUpdateConfirmed; the dialog
 * is fixed when the listener is created.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateCheckConfirmListener implements ActionListener {
	private UpdateCheckDialog dialog;
	UpdateCheckConfirmListener(UpdateCheckDialog dialog){
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent e) {
		dialog.onUpdateConfirmed();
	}
}
