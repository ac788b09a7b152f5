/*
 * Table view over all courses of the current evaluation, used to e-mail questionnaires. Single-row
 * and multi-row actions are each built once and cached in their own list. Each wraps a mail action
 * whose finished listener calls refreshView on this panel, so the table shows the new state after
 * sending. The model is created lazily from Course2.findAll for the current evaluation. reloadData
 * refills it and assumes getTableModel has already run. A QuestionnaireMailCallback refreshes the
 * table when data changes.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel for sending the questionnaires by e-mail
 */
public final class QuestionnaireMailPanel extends AbstractTableView {

	/**
	 * Set by getTableModel on first call; reloadData dereferences it directly.
	 */
	private AbstractEventTableModel model;

	/**
	 * Cached one-element list for a single selected row; sendActions is the counterpart for
	 * multiple rows.
	 */
	private List sendItems;

	private List sendActions;

	@Override
	public final AbstractModelEditor getEditModel() {
		// no direct editing
		return null;
	}

	@Override
	public final List getViewList() {
		// no views
		return null;
	}

	@Override
	final List getSingleActions() {
		// Built only on the first call, so the same action and its listener are reused afterwards.
		if (sendItems == null) {
			this.sendItems = new ArrayList(1);
			MailQuestionnaireAction p = new MailQuestionnaireAction();
			p.setFinishedListener(new SendInvitationsFinishedListener(this));
			this.sendItems.add(new ActionWrapper(p));
		}
		return sendItems;
	}

	@Override
	public final List getMultiActions() {
		// Same lazy caching as the single action, here with the plural MailQuestionnairesAction.
		if (sendActions == null) {
			this.sendActions = new ArrayList();
			MailQuestionnairesAction p = new MailQuestionnairesAction();
			p.setFinishedListener(new SendQuestionnairesFinishedListener(this));
			this.sendActions.add(new ActionWrapper(p));
		}
		return sendActions;
	}

	@Override
	public final BaseTableModel getTableModel() {
		if (model == null) {
			model = new QuestionnaireMailTableModel(Course2.findAll(AppContext.getEvaluation()));
		}
		return model;
	}

	// create a handle
	@Override
	protected final DataChangeListener createSessionHandle() {
		// create change handler
		return new QuestionnaireMailCallback(this);
	}

	@Override
	public final void reloadData() {
		this.model.load(Course2.findAll(AppContext.getEvaluation()));
	}

	@Override
	protected final String getTitle() {
		return "Fragebogen versenden";
	}

	@Override
	public final String getId() {
		return "Fragebogen";
	}

	@Override
	public final String getDescription() {
		return "Fragebogen per E-Mail versenden";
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
