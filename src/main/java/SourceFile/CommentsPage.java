/*
 * Table view of the current evaluation's comments that have not been kept, with an editor for the
 * selected comment and release actions for several selected comments at once. Rows come from
 * ChoiceAnswerStore.findNotKeptByEvaluation and are copied into the ImageCommentTableModel. The
 * ImageReviewPanel editor is created lazily, and its finish events go to a CommentsChangeListener.
 * That listener refreshes this table and then notifies changeListener.
 */
package SourceFile;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * shows list of all moved away comments. review them here.
 */
public final class CommentsPage extends AbstractTableView {

	private ImageReviewPanel commentEditor;

	private ImageCommentTableModel commentTable;

	private List comments;

	/**
	 * Package-visible so that CommentsChangeListener can call it after an edit; it is null when
	 * the page was built with a null listener.
	 */
	ActionListener changeListener;

	/**
	 * construct with listener.
	 * @param l listenening up for changes in the imagecomments
	 */
	public CommentsPage(ActionListener l) {
		changeListener = l;
	}

	public AbstractModelEditor getEditModel() {
		if (commentEditor == null) {
			commentEditor = new ImageReviewPanel();
			// The listener gets this page so that it can read the selection and refresh the table
			// after the editor finishes.
			commentEditor.addListener(new CommentsChangeListener(
						CommentsPage.this));
		}
		return commentEditor;
	}

	public List getViewList() {
		return null;
	}

	protected List getMultiActions() {
		if (comments == null) {
			comments = new ArrayList();
			comments.add(new ActionWrapper(new ReleaseFreetextsAction()));
			comments.add(new ActionWrapper(new ReleaseAllFreetextsAction()));
		}
		return comments;
	}

	protected void refreshMulti() {
		// The table is rebuilt first, then the application's current state is reloaded, and only
		// then does the base class run its own multi-selection refresh.
		refreshTable();
		AppContext.reloadCurrent();
		super.refreshMulti();
	}

	@Override
	protected boolean isSingleSelectionMode() {
		return false;
	}

	public BaseTableModel getTableModel() {
		if (commentTable == null) {
			commentTable = new ImageCommentTableModel();
		}
		return commentTable;
	}

	public void reloadData() {
		// Uses the field directly, so getTableModel must have created the model before the data is
		// reloaded.
		ImageCommentTableModel imgCommentTM = commentTable;
		final List rows = ChoiceAnswerStore.findNotKeptByEvaluation(
					AppContext.getCurrentEvaluation(), true);

		//add rows to model
		imgCommentTM.rows.clear();
		imgCommentTM.rows.addAll(rows);
		// rowCount is set by hand to match the new rows, so the row count and the row list stay in
		// step.
		imgCommentTM.rowCount = rows.size();
	}

	@Override
	protected String getTitle() {
		return "Kommentare";
	}

	public String getId() {
		return "Kommentare";
	}

	@Override
	public String getDescription() {
		return "Kommentare";
	}

	@Override
	public String getCategory() {
		return "aendern";
	}

	public void commitValue(Object value) {
		ChoiceAnswerStore comment = (ChoiceAnswerStore) value;
		// Despite its name, this pushes the selected comment into the editor; commentEditor exists
		// only after getEditModel has run.
		commentEditor.setItemObject(comment);
	}

	public void loadValue(Object value) {
		//do not load the values from the UI to the ChoiceAnswerStore
	}

}
