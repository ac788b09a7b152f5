/*
 * Side panel that shows and edits the universal token of the course selected on the token page.
 * refresh6 gives the selected course to the editor, and the editor's finished event makes the page
 * refresh its table, so changed token states show up.
 */
package SourceFile;

import javax.swing.JComponent;

final class EventTokenConfigPanel
	extends ConfigPanel
	implements FinishedListener3 {

	private ElectionEvalEditor editor = new ElectionEvalEditor();
	private EventUniversalTokenPage page;

	EventTokenConfigPanel(EventUniversalTokenPage page){
		this.page = page;
		// Registering here is what makes onFinished run when the editor reports that it is done.
		editor.listeners.add(this);
	}

	public JComponent getComponent() {
		return editor.panel;
	}

	public String getTitle() {
		return "Veranstaltungsuniversaltoken";
	}

	public void refresh6() {
		editor.evaluation = (Course2) page.getValue();
		editor.showToken(editor, editor.evaluation.persistence.getToken());
	}

	@Override
	public String getDescription() {
		return null;
	}

	public void onFinished() {
		page.refreshTable();
	}

	public void bind(Object object) {
		// nothing to do
	}
	
}
