/*
 * Runs the controller's extractMarks with this task, then prunes stateMap down to the entry for
 * the current crossState and, inside it, the entry for the current crossType. Finally, it frees
 * memory.
 */
package SourceFile;

import java.util.Iterator;
import java.util.Map;

/**
 * Hintergrundtask, der die Ergebnisse speichert und die Zustandstabelle auf die aktuelle Auswahl reduziert
 */
final class SaveResultsTask extends BackgroundTask {
	/** zentraler Controller */
	private CrossesViewController controller;

	/**
	 * Konstruktor
	 */
	SaveResultsTask(CrossesViewController controller) {
		super();
		this.controller = controller;
	}

	/**
	 * Overrides: execute in class BackgroundTask
	 *
	 */
	public final void execute() {
		controller.extractMarks(this);
		final Iterator<? extends Map.Entry<?, ?>> sIter = controller.stateMap.entrySet().iterator();
		while (sIter.hasNext()) {
			final Map.Entry<?, ?> sEntry = sIter.next();
			// Keys are compared by reference. Removal goes through the iterator so the map can
			// change during the loop.
			if (sEntry.getKey() != controller.crossState) {
				sIter.remove();
			}
			else {
				final Iterator<? extends Map.Entry<?, ?>> oIter = ((Map<?, ?>) sEntry.getValue()).entrySet().iterator();
				while (oIter.hasNext()) {
					final Map.Entry<?, ?> oEntry = oIter.next();
					if (oEntry.getKey() != controller.crossType) {
						oIter.remove();
					}
				}
			}
		}
		controller.freeMemory();
	}

	public final String getName() {
		return "Ergebnisse speichern";
	}

	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}	
}
