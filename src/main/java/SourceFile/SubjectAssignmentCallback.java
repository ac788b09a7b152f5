package SourceFile;

/**
 * Runs on each change of the degree list and hands it on to the panel's save listeners.
 */
final class SubjectAssignmentCallback implements ActionCallback {
	private TableView view;
	private SubjectAssignmentPanel panel;
	SubjectAssignmentCallback(SubjectAssignmentPanel panel, TableView view){
		this.panel = panel;
		this.view = view;
	}
	public void execute() {
		panel.fireSaveListeners();
		
	}
}
