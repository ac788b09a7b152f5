package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewRefreshListener2 implements ActionListener {
	private UpdateCheckDialog dialog;
	ViewRefreshListener2(UpdateCheckDialog dialog){
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent e) {
		// Confirming in the dialog hands straight back to it.
		dialog.onUpdateConfirmed();
	}
}
