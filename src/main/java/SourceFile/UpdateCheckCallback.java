/*
 * Acts on the result of an update check held by UpdateCheckDialogTask. An error message or an
 * up-to-date result ends the check. An outdated version yields an error dialog with a download
 * location after a start that followed an update or on Mac, and an UpdateInfoDialog elsewhere.
 * Every path except the UpdateInfoDialog one calls Main.setUpdateFinished and notifyAll on the
 * main window, which tells threads waiting on that monitor that the check is over. logError and
 * onCancel do the same.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.gui.Main;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

public class UpdateCheckCallback implements ErrorLogger, CancelListener2, Executable
{
	final Main mainWindow;
	private UpdateCheckDialogTask updateInfo;

	public UpdateCheckCallback(Main main, UpdateCheckDialogTask task)
	{
		mainWindow = main;
		updateInfo = task;
	}

	@Override
	public final void execute()
	{
		String message;
		if ((message = updateInfo.message) != null)
		{
			// Only a check run at startup outside test mode asks whether to disable automatic
			// updates and stores the answer. Otherwise the error is only logged.
			if (updateInfo.onStartup && !mainWindow.isTestMode())
			{
				AppPreferences.setBoolean(
					"user.no_auto_update_on_startup",
					UiFactory.confirm(
						Messages.getDefaultMessage("main.ti.er.update.not.loaded"),
						Messages.getDefaultMessage("main.er.update.not.loaded.disable", message)
					)
				);
			}
			else
			{
				Main.getLogger().error("Could not check for update: " + message);
			}
			Main.setUpdateFinished(mainWindow, true);
			synchronized (mainWindow)
			{
				mainWindow.notifyAll();
			}
		}
		else
		{
			if (!updateInfo.upToDate)
			{
				StringBuilder builder;
				// When Main reports a start after an update, the user gets the update.did.not.work
				// error instead of a new offer.
				if (Main.isStartAfterUpdate(mainWindow))
				{
					// getVersionLabel supplies the download location, and null falls back to the
					// fixed vendor URL.
					String downloadUrl = mainWindow.getVersionLabel();
					(builder = new StringBuilder()).append(Messages.getDefaultMessage("main.er.update.did.not.work"));
					if (downloadUrl == null)
					{
						String defaultUrl = "http://www.vendor.example";
						downloadUrl = "http://www.vendor.example";
					}
					builder.append(Messages.getDefaultMessage("main.in.load.from"));
					builder.append("\n");
					builder.append(downloadUrl);
					JOptionPane.showMessageDialog(
						null,
						new JTextArea(builder.toString()),
						Messages.getDefaultMessage("main.ti.update.did.not.work"),
						JOptionPane.ERROR_MESSAGE
					);
					Main.setUpdateFinished(mainWindow, true);
					synchronized (this.mainWindow)
					{
						mainWindow.notifyAll();
					}
				}
				else if (!AppPaths.isMac())
				{
					// Notification is left to the callbacks handed to the dialog:
					// UpdateReceivedCallback, this callback, and NotifyMainCancelListener, which
					// calls setUpdateFinished and notifyAll.
					UpdateInfoDialog updateInfoDialog = new UpdateInfoDialog(
						updateInfo.getDetails(),
						updateInfo.getItems(),
						new UpdateReceivedCallback(this),
						this,
						new NotifyMainCancelListener(this),
						new JFrame()
					);
					updateInfoDialog.cancelListener = this;
					ActionRunner.execute(updateInfoDialog);
				}
				else
				{
					String downloadUrl = mainWindow.getVersionLabel();
					(builder = new StringBuilder()).append(Messages.getDefaultMessage("main.er.mac.no.auto.update"));
					if (downloadUrl == null)
					{
						String defaultUrl = "http://www.vendor.example";
						downloadUrl = "http://www.vendor.example";
					}
					builder.append(Messages.getDefaultMessage("main.in.load.from"));
					builder.append("\n");
					builder.append(downloadUrl);
					JOptionPane.showMessageDialog(
						null,
						new JTextArea(builder.toString()),
						Messages.getDefaultMessage("main.ti.no.auto.update"),
						JOptionPane.ERROR_MESSAGE
					);
					Main.setUpdateFinished(mainWindow, true);
					synchronized (this.mainWindow)
					{
						mainWindow.notifyAll();
					}
				}
			}
			else
			{
				Main.setUpdateFinished(mainWindow, true);
				synchronized (this.mainWindow)
				{
					mainWindow.notifyAll();
				}
			}
		}
	}

	@Override
	public void logError(String message, Throwable error)
	{
		Main.getLogger().error(message + ": " + error);
		Main.setUpdateFinished(mainWindow, true);
		synchronized (this.mainWindow)
		{
			mainWindow.notifyAll();
		}
	}

	@Override
	public void onCancel()
	{
		Main.setUpdateFinished(mainWindow, true);
		synchronized (this.mainWindow)
		{
			mainWindow.notifyAll();
		}
	}
}
