package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewRefreshListener implements ActionListener {
	private UpdateCheckDialog dialog;
	ViewRefreshListener(UpdateCheckDialog dialog){
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent e) {
		// Confirming in the dialog hands straight back to it.
		dialog.onUpdateConfirmed();
	}
}
