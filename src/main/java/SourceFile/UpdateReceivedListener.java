/*
 * After an update is received, shows the received-update message and then exits the application
 * through AppContext.exit with code 99.
 */
package SourceFile;

import javax.swing.JOptionPane;

final class UpdateReceivedListener implements Executable {

	private UpdateCheckListener parent;

	UpdateReceivedListener(UpdateCheckListener parent) {
		this.parent = parent;
	}

	@Override
	public final void execute() {

		JOptionPane.showMessageDialog(null, DownloadUpdateTask.getUpdateReceivedMessage(),
				Messages.getDefaultMessage("filedbupdate.ti.update.received"),
				JOptionPane.INFORMATION_MESSAGE);

		AppContext.exit(99);
	}
}
