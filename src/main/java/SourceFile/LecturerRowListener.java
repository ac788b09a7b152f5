/*
 * Forwards each change callback from the lecturer list to the row's fireChanged, which then runs
 * the row's save listeners.
 */
package SourceFile;

/**
 * Meldet Aenderungen der Dozentenauswahl an die Zeile.
 */
final class LecturerRowListener implements ActionCallback {

	private EvaluationManagementPanel parent;

	private LecturerRow row;

	LecturerRowListener(LecturerRow row, EvaluationManagementPanel parent) {
		this.row = row;
		this.parent = parent;
	}

	@Override
	public final void execute() {
		row.fireChanged();
	}

}
