/*
 * Resets the caches of every course in the current evaluation and repaints the main window so that
 * the ratings are drawn from fresh data. format2 gives no reason against any candidate.
 */
package SourceFile;

import java.util.List;

public final class ReloadRatingsAction extends ActionBase {

	@Override
	public final void execute() {

		List l = Course2.findAll(AppContext.getEvaluation());
		
		for (Object o : l) {
			((Course2) o).resetCaches();
		}
		AppContext.getMainWindow().repaint();
	}

	@Override
	public final String getName() {
		return "Bewertungen neu laden";
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}

	@Override
	public final String getCommandName() {
		return "Bewertungen neu laden";
	}

	@Override
	public final String format2(Object candidate) {
		return null;
	}
}
