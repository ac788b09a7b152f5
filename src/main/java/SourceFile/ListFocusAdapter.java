/*
 * Commits any pending flag edit whenever the name field gains focus; whether the commit succeeded
 * is ignored here.
 */
package SourceFile;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class ListFocusAdapter extends FocusAdapter
{
	private EditGradingSchemasDialog dialog;
	
	ListFocusAdapter(final EditGradingSchemasDialog dialog)
	{
		super();
		this.dialog = dialog;
	}
	
	@Override
	public final void focusGained(final FocusEvent e)
	{
		dialog.flagEditor.commitEdit();
	}
}
