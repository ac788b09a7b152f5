/*
 * Clears every cache registered in CacheRegistry and repaints the main window so that it draws
 * from freshly loaded data. format2 gives no reason against any candidate.
 */
package SourceFile;

public final class ReloadDataAction extends ActionBase {
	
	@Override
	public final void execute() {
		
		CacheRegistry.clearAll();
		AppContext.getMainWindow().repaint();
		
	}

	@Override
	public final String getName() {
		
		return Messages.getDefaultMessage("reloadables.reload.data");
		
	}

	@Override
	public final int progressDialogLevel() {
		
		return PROGRESS_DIALOG_LEVEL_DELAYED;
		
	}

	@Override
	public final String getCommandName() {
		
		return Messages.getDefaultMessage("reloadables.synchronize.database");
		
	}

	@Override
	public final String format2(Object candidate) {
		
		return null;
		
	}
	
}
