/*
 * Forwards every change in the lecturer table to the lecturer tab's save listeners. tableChanged
 * ignores the event's details and reads only the lecturer tab.
 */
package SourceFile;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Benachrichtigt den Reiter, wenn sich die Tabelle ändert
 */
final class LecturerTableListener implements TableModelListener {
	private EvaluationMailTab tab;
	private LecturerMailTab   lecturerTab;

	LecturerTableListener(final LecturerMailTab lecturerTab,
			final EvaluationMailTab tab) {
		this.lecturerTab = lecturerTab;
		this.tab = tab;
	}

	@Override
	public final void tableChanged(final TableModelEvent event) {
		lecturerTab.fireSaveListeners();
	}
}
