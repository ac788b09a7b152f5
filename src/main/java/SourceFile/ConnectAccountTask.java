/*
 * Runs after login to claim the user's area and start the session. When the area is taken, it
 * reads the holder from user.flexi. Outside expert mode it exits if that holder is the same
 * account or a request lock exists. Otherwise it stores this user under user.flexi.request and
 * runs a RequestLockDialog whose ConnectConfirmListener retries. That listener reads both
 * package-visible fields.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.gui.Main;

public final class ConnectAccountTask  implements Refreshable2 
{
	final Main mainWindow;
	final LoginDialog loginForm;
	
	public ConnectAccountTask(Main mainWindow, LoginDialog loginForm)
	{
		this.mainWindow = mainWindow;
		this.loginForm = loginForm;
	}
	
	@Override
	public final void refresh()
	{
		LoginDialog loginForm = this.loginForm;
		// The main window gives up expert mode, and design mode is disabled, when the login form
		// did not keep it.
		if (mainWindow.expertMode && !loginForm.expertMode)
		{
			mainWindow.expertMode = false;
			DesignTimeEventQueue.disableDesignMode();
		}
		// The third argument is false here, whereas ConnectConfirmListener passes its unlock
		// checkbox state.
		if (Main.acquireAreaFor(mainWindow, loginForm.getUser(), false))
		{
			mainWindow.startUserSession(loginForm.getUser(), loginForm.userNameField.getText(), false);
		}
		else
		{
			String flexiUser = null;
			if (DefaultProperty.exists("user.flexi", mainWindow.getArea()))
			{
				flexiUser = DefaultProperty.get("user.flexi", mainWindow.getArea()).getValue();
			}
			if (!mainWindow.expertMode)
			{
				// A holder name equal to the typed one ends the program with code 0, after an
				// error message that shows the area's lock level.
				if (Messages.equalsCollated(Stuff.defaultIfEmpty(flexiUser, ""), Stuff.defaultIfEmpty(loginForm.userNameField.getText(), "")))
				{
					UiFactory.showErrorMessage(Stuff.wrapText(
						Messages.getDefaultMessage("areaselectiondialog.er.accountinuse", Integer.valueOf(FachLockStore.getLockLevel(mainWindow.getArea()))),
						80,
						true
					));
					mainWindow.hideSplash();
					AppContext.exit(0);
					return;
				}
				if (FachLockStore.hasRequestLock(mainWindow.getArea()))
				{
					UiFactory.showErrorMessage("Die Datenbank ist in Benutzung. Ihre Sitzung wird deshalb beendet.");
					mainWindow.hideSplash();
					AppContext.exit(0);
					return;
				}
			}

			String message;
			if (!Stuff.isEmpty(flexiUser, true))
			{
				message = Messages.getDefaultMessage("main.known.is.connected", flexiUser, Stuff.formatMinutes(5));
			}
			else
			{
				message = Messages.getDefaultMessage("main.unknown.is.connected", Stuff.formatMinutes(5));
			}

			RequestLockDialog dialog = new RequestLockDialog(message, mainWindow.expertMode);
			ConnectConfirmListener listener = new ConnectConfirmListener(this, dialog);
			dialog.submitListener = listener;
			dialog.setLock(mainWindow.getArea(), loginForm.getUser());
			
			// The pending request is updated if the property exists and inserted otherwise.
			if (DefaultProperty.exists("user.flexi.request", mainWindow.getArea()))
			{
				DefaultProperty.get("user.flexi.request",mainWindow.getArea()).setValue(loginForm.userNameField.getText());
			}
			else
			{
				DefaultProperty.insert("user.flexi.request", mainWindow.getArea(), loginForm.userNameField.getText());
			}
			ActionRunner.execute(dialog);
		}
	}
}
