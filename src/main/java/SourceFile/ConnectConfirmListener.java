/*
 * Completes the takeover offered by ConnectAccountTask's RequestLockDialog. It clears the pending
 * user.flexi.request property, logs this user out of the lock store for this client and area, and
 * then retries acquiring the area.
 */
package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.Main;

final class ConnectConfirmListener implements Refreshable2
{
	private RequestLockDialog messageDialog;
	private ConnectAccountTask parentTask;

	ConnectConfirmListener(ConnectAccountTask task, RequestLockDialog dialog)
	{
		parentTask = task;
		messageDialog = dialog;
	}

	@Override
	public final void refresh()
	{
		if (DefaultProperty.exists("user.flexi.request", parentTask.mainWindow.getArea()))
		{
			DefaultProperty.get("user.flexi.request", parentTask.mainWindow.getArea()).delete();
		}
		FachLockStore.logoutUser(parentTask.loginForm.getUser(), Initializer.getClientId(), parentTask.mainWindow.getArea().getId());
		// A missing unlock checkbox counts as unselected. If acquisition still fails, the splash
		// is hidden and the program exits with code 0.
		if (Main.acquireAreaFor(parentTask.mainWindow, parentTask.loginForm.getUser(),  messageDialog.unlockCheckBox != null && messageDialog.unlockCheckBox.isSelected()))
		{
			parentTask.mainWindow.startUserSession(parentTask.loginForm.getUser(), parentTask.loginForm.userNameField.getText(), false);
		}
		else
		{
			parentTask.mainWindow.hideSplash();
			AppContext.exit(0);
		}
	}
}
