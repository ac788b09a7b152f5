package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * There is one row per catalog question. The selection is kept separately in selected as question
 * ids, not row indexes.
 */
final class QuestionTableModel extends BaseTableModel
{
	QuestionTableModel(final QuestionSelectionPage a)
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
	public final TableColumn2[] createColumns()
	{
		return new TableColumn2[] { new QuestionColumn(this),
				new ChoiceColumn(this) };
	}

	@Override
	public final String getTableName()
	{
		return "de.talvano.zensus.gui.dialogs.FragenInKatalog";
	}

	@Override
	public final int getRowCount()
	{
		// The model has zero rows until the dialog has a target, so the table can render before
		// data exists.
		return this.owner.target != null ? ((QuestionCatalog2) this.owner.target)
				.getQuestionCount()
				: 0;
	}

	@Override
	public final Object getRow(final int rowIndex)
	{
		return ((QuestionCatalog2) this.owner.target).getQuestion(rowIndex);
	}

	static Question getQuestionAt(final QuestionTableModel a,
			final int rowIndex)
	{
		return ((QuestionCatalog2) a.owner.target).getQuestion(rowIndex);
	}
}
