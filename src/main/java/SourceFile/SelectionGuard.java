/*
 * Vetoes a list selection change only while listeners are enabled and the flag editor fails to
 * commit its pending edit.
 */
package SourceFile;

final class SelectionGuard implements SelectionVeto
{
	private EditGradingSchemasDialog dialog;	
	
	SelectionGuard(final EditGradingSchemasDialog dialog)
	{
		super();
		this.dialog = dialog;
	}
	
	@Override
	public final boolean isVetoed()
	{
		if(dialog.listenersEnabled && (!dialog.flagEditor.commitEdit()))
			return true;
		return false;
	}
}
