/*
 * Packs a dialog through AbstractDialog and then keeps it on screen. A packing failure is only
 * logged, so clamping still runs.
 */
package SourceFile;

import de.talvano.common.gui.AbstractDialog;

import java.awt.Component;

public final class DialogTask implements Runnable
{

	private AbstractDialog dialog;

	public DialogTask(AbstractDialog d)
	{
		dialog = d;
	}

	public final void run()
	{
		try
		{
			AbstractDialog.invokeSuperPack(dialog);
		}
		catch (Exception ex)
		{
			AbstractDialog.getLogger().error(ex);
		}
		DialogUtils.clampToScreen(dialog);
	}
}
