/*
 * Each time the window is activated, clears the dialog's loggedIn flag and focuses the password
 * field; closing the window calls closeDialog only while loggedIn is still false.
 */
package SourceFile;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Diese Klasse kommuniziert mit {@link LoginDialog}.
 */
final class LoginDialogWindowListener extends WindowAdapter
{
	private LoginDialog dialog;

	LoginDialogWindowListener(LoginDialog _dialog)
	{
		dialog = _dialog;
	}

	@Override
	public final void windowActivated(WindowEvent e)
	{
		dialog.loggedIn = false;
		dialog.passwordField.requestFocusInWindow();
		// Places the caret after the last character already entered.
		dialog.passwordField.setCaretPosition(dialog.passwordField.getPassword().length);
	}

	@Override
	public final void windowClosing(WindowEvent e)
	{
		if (!dialog.loggedIn)
		{
			dialog.closeDialog();
		}
	}
}
