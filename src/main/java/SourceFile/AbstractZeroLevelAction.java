/*
 * Base for actions whose progress dialog level is fixed at delayed.
 */
package SourceFile;

public abstract class AbstractZeroLevelAction extends ActionBase {
	
	@Override
	public final int progressDialogLevel() {
		
		return PROGRESS_DIALOG_LEVEL_DELAYED;
		
	}
	
}
