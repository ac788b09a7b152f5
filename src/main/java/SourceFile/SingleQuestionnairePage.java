/*
 * Table page over all courses of the current evaluation for producing, printing, mailing and
 * invalidating questionnaires, either per course or for a selection. Both mail actions report
 * completion to the page through listeners that call onSelectionChanged. The action lists are
 * built once and cached, and the value hooks do nothing.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;

public final class SingleQuestionnairePage extends AbstractTableView {
	private AbstractEventTableModel fieldsTable;
	private List actions;
	private List paperActions;

	@Override
	public final AbstractModelEditor getEditModel() {
		return null;
	}

	@Override
	public final List getViewList() {
		// Unlike the action lists, this list is rebuilt on every call when generic questionnaires
		// are enabled; otherwise the method returns null.
		if (Initializer.isFeatureEnabled(Feature.GENERIC_QUESTIONNAIRES)) {
			List views;
			(views = new ArrayList()).add(new GenericQuestionnaireView(this));
			return views;
		} else {
			return null;
		}
	}

	@Override
	public final BaseTableModel getTableModel() {
		if (fieldsTable == null) {
			// Built lazily; reloadData expects it to exist already.
			fieldsTable = new EventPaperQuestTableModel(Course2.findAll(AppContext.getCurrentEvaluation()));
		}
		return fieldsTable;
	}

	@Override
	public final void reloadData() {
		fieldsTable.setItems(Course2.findAll(AppContext.getCurrentEvaluation()));
	}

	@Override
	protected final String getHeading() {
		return "Frageb\u00f6gen f\u00fcr einzelne Veranstaltungen";
	}

	@Override
	public final String getSectionKey() {
		return "aktionen";
	}

	@Override
	public final String getShortTitle() {
		return "Einzelb\u00f6gen";
	}

	@Override
	public final String getToolTip() {
		return "Veranstaltungen verwalten und \u00e4ndern";
	}

	@Override
	final List getSingleActions() {
		if (actions == null) {
			actions = new ArrayList();
			actions.add(new QuestionnaireFormJob(GenerationMode.PREVIEW));
			actions.add(new PrintGridDialog());
			actions.add(new SingleQuestionnairePrintDialog(false));
			MailQuestionnaireAction mailAction;
			(mailAction = new MailQuestionnaireAction()).setFinishedListener(new QuestionnaireRefreshListener(this));
			actions.add(new ActionWrapper(mailAction));
			// The byte argument only selects the package-visible constructor.
			actions.add(new InvalidatePaperQuestionnaireAction2((byte) 0));
		}

		return actions;
	}

	@Override
	public final List getMultiActions() {
		if (paperActions == null) {
			paperActions = new ArrayList();
			paperActions.add(new DatedQuestionnaireJob(GenerationMode.PREVIEW));
			paperActions.add(new PrintListDialog());
			paperActions.add(new QuestionnaireReprintDialog(false));
			MailQuestionnairesAction sendAction;
			(sendAction = new MailQuestionnairesAction()).setFinishedListener(new PaperRefreshListener(this));
			paperActions.add(new ActionWrapper(sendAction));
			// For a selection, invalidation uses EventResetDialog with the same reset mode instead
			// of the single-course action.
			paperActions.add(new EventResetDialog(ResetMode.INVALIDATE_PAPERQ));
		}

		return paperActions;
	}

	@Override
	public final void commitValue(Object value) {
	}

	@Override
	public final void loadValue(Object value) {
	}
}
