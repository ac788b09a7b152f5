/*
 * Table model over the questions of the page's target catalog, with a question text column and a
 * selection checkbox column. Rows are read straight from the catalog by index. The selected list
 * of question ids is shared state: the columns, the select and deselect listeners and
 * SaveSelectionAction read it or replace it.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class QuestionSelectionTableModel extends AbstractFilteredTableModel
{
	QuestionSelectionTableModel(final QuestionSelectionPage a)
	{
		super();
		this.owner = a;
	}

	/**
	 * Ids of the selected questions.
	 */
	List selected = new ArrayList();
	QuestionSelectionPage owner;

	@Override
	public final TableColumn2[] getColumnDefinitions()
	{
		return new TableColumn2[] { new QuestionColumn(this),
				new ChoiceColumn(this) };
	}

	@Override
	public final String getModelName()
	{
		return "de.talvano.zensus.gui.dialogs.FragenInKatalog";
	}

	/**
	 * The catalog's questions; none until the dialog has a target, so the table can render before
	 * data exists.
	 */
	@Override
	protected final List getRows()
	{
		return this.owner.target != null ? ((QuestionCatalog2) this.owner.target).getQuestions()
				: Collections.EMPTY_LIST;
	}

	@Override
	public final int getRowCount()
	{
		return this.owner.target != null ? ((QuestionCatalog2) this.owner.target)
				.getQuestionCount()
				: 0;
	}

	/**
	 * Unlike getRows and getRowCount, this has no null check for the target; with no target the
	 * row count is 0, so there is no valid row index to ask for.
	 */
	@Override
	public final Object getRowValue(final int rowIndex)
	{
		return ((QuestionCatalog2) this.owner.target).getQuestion(rowIndex);
	}

	/**
	 * Static helper that QuestionColumn uses to reach the question in a row; like getRowValue, it
	 * needs a target.
	 */
	static Question3 getQuestionAt(final QuestionSelectionTableModel a,
			final int rowIndex)
	{
		return ((QuestionCatalog2) a.owner.target).getQuestion(rowIndex);
	}
}
