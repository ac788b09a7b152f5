/*
 * Table view over all courses of the current evaluation, used to send one e-mail to their
 * lecturers. getTableModel builds the model on first call from Course2.findAll for the current
 * evaluation. reloadData loads a fresh course list into that same model, so it assumes
 * getTableModel has already run. A LecturerMailCallback refreshes the table when data changes. The
 * only multi-row action is one EmailToLecturersDialog.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel for sending an e-mail to the lecturers
 */
public final class LecturerMailPanel extends AbstractTableView {

	/**
	 * Created lazily by getTableModel; reloadData dereferences it without a null check.
	 */
	private AbstractEventTableModel mailModel;

	private List items;

	@Override
	public final AbstractModelEditor getEditModel() {
		// no direct editing
		return null;
	}

	@Override
	public final List getViewList() {
		// not supported
		return null;
	}

	@Override
	final List getSingleActions() {
		return null;
	}

	@Override
	protected final boolean isSingleSelectionMode() {
		return false;
	}

	@Override
	public final List getMultiActions() {
		// it is a list of only one item...
		if (items == null) {
			items = new ArrayList(1);
			items.add(new EmailToLecturersDialog());
		}
		return items;
	}

	@Override
	public final BaseTableModel getTableModel() {
		if (mailModel == null) {
			mailModel = new LecturerMailTableModel(Course2.findAll(AppContext.getEvaluation()));
		}
		return mailModel;
	}

    @Override
    protected final DataChangeListener createSessionHandle() {
        return new LecturerMailCallback(this);
    }

	@Override
	public final void reloadData() {
		mailModel
				.load(Course2.findAll(AppContext.getEvaluation()));
	}

	@Override
	protected final String getTitle() {
		return "E-Mail an die Dozenten senden";
	}

	@Override
	public final String getId() {
		return "Dozenten";
	}

	@Override
	public final String getDescription() {
		return "E-Mail an die Dozenten senden";
	}

	@Override
	public final void commitValue(final Object target) {
		// no targets
	}

	@Override
	public final void loadValue(final Object source) {
		// don't cache
	}
}
