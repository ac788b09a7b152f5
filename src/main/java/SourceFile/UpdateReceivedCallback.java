/*
 * Shows DownloadUpdateTask's update-received message and then exits with code 99, distinct from
 * the code 0 used by the other exit paths shown.
 */
package SourceFile;

import javax.swing.JOptionPane;

final class UpdateReceivedCallback implements Executable
{
	private UpdateCheckCallback updateCheck;

	UpdateReceivedCallback(UpdateCheckCallback callback)
	{
		this.updateCheck = callback;
	}

	@Override
	public final void execute()
	{
		JOptionPane.showMessageDialog(
			null,
			DownloadUpdateTask.getUpdateReceivedMessage(),
			Messages.getDefaultMessage("main.ti.update.received"),
			JOptionPane.INFORMATION_MESSAGE
		);
		AppContext.exit(99);
	}
}
