/*
 * Wraps the dialog's close action so a close first goes to flagEditor.cancelModes(); only when
 * that returns false does the wrapped action run with the same event.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class GuardedDefaultAction extends AbstractAction
{
	private Action originalAction;
	private EditGradingSchemasDialog dialog;
	
	GuardedDefaultAction(final EditGradingSchemasDialog dialog, final Action originalAction)
	{
		super();
		this.dialog = dialog;
		this.originalAction = originalAction;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		if(dialog.flagEditor.cancelModes())
			return;
		originalAction.actionPerformed(e);
	}
}
