package SourceFile;

/**
 * Runs on each change of the tutor list and hands it on to the panel's save listeners.
 */
final class TeacherGroupCallback implements ActionCallback {
	private TeacherGroupPanel panel;
	private TableView view;
	TeacherGroupCallback(TeacherGroupPanel panel, TableView view) {
		this.panel = panel;
		this.view = view;
	}

	public void execute() {
		panel.fireSaveListeners();
	}
}
