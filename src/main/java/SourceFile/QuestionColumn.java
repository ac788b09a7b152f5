/*
 * Read-only String column of the question selection table that shows each row's question text in
 * the canonical language, looked up by row index in the owner model's catalog.
 */
package SourceFile;

import de.talvano.common.Language;

final class QuestionColumn extends TableColumn2
{
	QuestionColumn(final QuestionSelectionTableModel a)
	{
		super();
		this.owner = a;
	}

	private QuestionSelectionTableModel owner;

	@Override
	public final int getDefaultWidth()
	{
		return 200;
	}

	@Override
	public final String getTitle()
	{
		return "Frage";
	}

	@Override
	public final Class getType()
	{
		return String.class;
	}

	@Override
	public final Object getValue(final int row)
	{
		final Question3 q = QuestionSelectionTableModel.getQuestionAt(this.owner, row);
		return q.getQuestionText(Language.CANONICAL_LANGUAGE);
	}
}
