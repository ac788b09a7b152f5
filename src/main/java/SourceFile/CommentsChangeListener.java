package SourceFile;

import java.util.Iterator;

/**
 * listener on imagecomments. refresh the table with data here.
 */
final class CommentsChangeListener implements FinishedListener3 {

	private CommentsPage page;

	CommentsChangeListener(CommentsPage forwardTo) {
		page = forwardTo;
	}

	/**
	 * The table is refreshed once, at the first selected comment that has no id or is KEEP. The
	 * loop stops there because the refresh clears the selection. The outer listener is always
	 * notified, with a null event.
	 */
	public void onFinished() {
		Iterator<ChoiceAnswerStore> it = page.getSelectedItems().iterator();

		while (it.hasNext()) {
			ChoiceAnswerStore comment = it.next();
			boolean keep = comment.getId() == null ||
				comment.getState() == PageState.KEEP;

			if (keep) {
				//remove from table and update model
				page.refreshTable();
				//nothing is selected after successful keep
				page.selectObject(null);
				break;
			}
		}

		if (page.changeListener != null) {
			page.changeListener.actionPerformed(null);
		}
	}

}
