/*
 * On cancel, this marks the update as finished and wakes the threads waiting on the main window's
 * monitor.
 */
package SourceFile;

import de.talvano.common.actions.CancelListener;
import de.talvano.zensus.gui.Main;

public final class DisableAutoUpdateCancelListener implements CancelListener
{
	private Main mainWindow;

	public DisableAutoUpdateCancelListener(Main main)
	{
		mainWindow = main;
	}

	@Override
	public final void actionCanceled(String cause)
	{
		// Outside test mode, the user's answer is stored as the user.no_auto_update_on_startup
		// preference.
		if (!mainWindow.isTestMode())
		{
			AppPreferences.setBoolean(
				"user.no_auto_update_on_startup",
				UiFactory.confirm(
					Messages.getDefaultMessage("main.ti.disable.auto.update"),
					Messages.getDefaultMessage("main.qu.disable.auto.update")
				)
			);
		}
		Main.setUpdateFinished(mainWindow, true);
		// notifyAll must hold the window's lock, or it throws IllegalMonitorStateException.
		synchronized (mainWindow)
		{
			mainWindow.notifyAll();
		}
	}
}
