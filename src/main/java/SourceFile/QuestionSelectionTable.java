/*
 * Table view of the question selection dialog that lazily creates its QuestionSelectionTableModel
 * and returns fixed titles and ids. The edit model, view list and session handle are null, and
 * reload, commit and load do nothing, so the selection lives only in the model's selected list.
 */
package SourceFile;

import java.util.List;

final class QuestionSelectionTable extends AbstractTableView
{
	QuestionSelectionTable(final QuestionSelectionPage a)
	{
		super();
		this.owner = a;
	}

	private QuestionSelectionPage owner;

	@Override
	public final AbstractModelEditor getEditModel()
	{
		return null;
	}

	@Override
	public final List getViewList()
	{
		return null;
	}

	QuestionSelectionTableModel model;

	@Override
	public final BaseTableModel getTableModel()
	{
		// Created on the first call and reused afterwards, so every caller of this method gets the
		// same selected list.
		if (this.model == null)
		{
			this.model = new QuestionSelectionTableModel(this.owner);
		}
		return this.model;
	}

	@Override
	public final DataChangeListener createSessionHandle()
	{
		return null;
	}

	@Override
	public final void reloadData()
	{
		// nothing to do
	}

	@Override
	public final String getPageTitle()
	{
		return "Fragenauswahl";
	}

	@Override
	public final String getViewId()
	{
		return "Fragenwahl";
	}

	@Override
	public final String getDescription()
	{
		return "Fragen des Katalogs auswählen";
	}

	@Override
	public final void commitValue(final Object value)
	{
		// nothing
	}

	@Override
	public final void loadValue(final Object targetObject)
	{
		// nothing
	}
}
