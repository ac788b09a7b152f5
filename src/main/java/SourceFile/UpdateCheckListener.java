/*
 * Finish and error listener for an update check. It shows a failure built from the task's message
 * or an up-to-date notice. On Mac it shows a manual download hint. In every other case it opens
 * UpdateInfoDialog with the task's details and items.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

class UpdateCheckListener implements ErrorLogger, Executable {

	private UpdateCheckDialogTask result;
	private AbstractFileDbWindow owner;

	UpdateCheckListener(AbstractFileDbWindow owner, UpdateCheckDialogTask result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void execute() {

		UpdateCheckDialogTask task = result;
		// A non-null message means the check failed; it is wrapped in the failure text, and
		// nothing else is shown.
		String message = task.message;
		if (message != null) {
			final String errorMessage = Messages
					.getDefaultMessage("filedbmain.er.version.check.failure", message);
			UiFactory.showErrorMessage(errorMessage);
			return;
		}

		task = result;
		if (task.upToDate) {
			UiFactory.showHtmlDialog(Messages.getDefaultMessage("filedbupdate.ti"),
					Messages.getDefaultMessage("filedbupdate.in.already.current"));
			return;
		}

		// On Mac no automatic update is offered; the text names the owner's download address, or a
		// fixed fallback when getDownloadUrl returns null.
		if (AppPaths.isMac()) {
			String downloadUrl = owner.getDownloadUrl();
			final StringBuilder sb = new StringBuilder();
			sb.append(Messages.getDefaultMessage("filedbupdate.in.auto.update.unavailable.os"));
			if (downloadUrl == null) {
				downloadUrl = "http://www.software-vendor.example";
			}
			sb.append(Messages.getDefaultMessage("filedb.in.load.new.version.from", downloadUrl));
			JOptionPane.showMessageDialog(
					null,
					new JTextArea(sb.toString()),
					Messages.getDefaultMessage("filedbupdate.ti.not.possible"),
					JOptionPane.ERROR_MESSAGE
			);
			return;
		}

		// UpdateReceivedListener is the dialog's success callback, and this listener is passed to
		// the dialog as well.
		UpdateReceivedListener successListener =
				new UpdateReceivedListener(this);
		final UpdateInfoDialog dialog = new UpdateInfoDialog(
				result.getDetails(), result.getItems(), successListener,
				this, null, AppFrames.getMainFrame());
		ActionRunner.execute(dialog);
	}


	@Override
	public void logError(String message, Throwable cause) {
		// Shows the message only when it is non-empty and the cause is not a DetailedException2.
		if (!(cause instanceof DetailedException2)
				&& !Stuff.isEmpty(message)) {
			JOptionPane.showMessageDialog(null, message,
					Messages.getDefaultMessage("filedbupdate.ti.not.possible"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

}
