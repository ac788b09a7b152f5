/*
 * This is given to the UpdateInfoDialog built by UpdateCheckCallback. On cancel it marks the
 * update as finished and wakes every thread waiting on that callback's main window.
 */
package SourceFile;

import de.talvano.common.actions.CancelListener;
import de.talvano.zensus.gui.Main;

final class NotifyMainCancelListener implements CancelListener
{
	private UpdateCheckCallback updateCheck;

	NotifyMainCancelListener(UpdateCheckCallback callback)
	{
		updateCheck = callback;
	}

	@Override
	public final void actionCanceled(String cause)
	{
		Main.setUpdateFinished(this.updateCheck.mainWindow, true);
		synchronized (this.updateCheck.mainWindow)
		{
			this.updateCheck.mainWindow.notifyAll();
		}
	}
}
