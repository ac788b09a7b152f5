/*
 * Abstract ActionDialog base whose dialogs run no background task and never report an input error,
 * since both methods are final and return null; closing releases any inherited controller after
 * the superclass close.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import javax.swing.JFrame;

public abstract class BaseActionDialog extends ActionDialog
{
	protected BaseActionDialog(String title, JFrame frame)
	{
		super(title, frame);
	}


	protected BaseActionDialog(String title)
	{
		super(title);
	}


	/**
	 * Calls super.onClose first, and releases controller only when it is set, so a dialog closed
	 * without one does not throw.
	 */
	@Override
	public void onClose()
	{
		super.onClose();
		if (controller != null)
		{
			controller.release();
		}
	}


	@Override
	public final String getActionCommand()
	{
		return null;
	}


	@Override
	public final BackgroundTask getPanel()
	{
		return null;
	}


	/**
	 * Uses the error title as the name, so subclasses set one string for both.
	 */
	@Override
	public String getName()
	{
		return getErrorTitle();
	}


	@Override
	public void execute()
	{
	}
}
