/*
 * Editable Boolean checkbox column of the question selection table. A row shows as checked when
 * its question's id is in the model's selected list, and editing adds or removes that id, so the
 * list holds question ids, not row indices.
 */
package SourceFile;

final class ChoiceColumn extends TableColumn2
{
	ChoiceColumn(final QuestionSelectionTableModel a)
	{
		super();
		this.owner = a;
	}

	private QuestionSelectionTableModel owner;

	@Override
	public final int getDefaultWidth()
	{
		return 20;
	}

	@Override
	public final String getTitle()
	{
		return "Auswahl";
	}

	@Override
	public final Class getType()
	{
		return Boolean.class;
	}

	@Override
	public final boolean isEditable()
	{
		return true;
	}

	@Override
	public final void setRawValue(final Object o, final int rowIndex)
	{
		final Boolean b = (Boolean) o;
		final int q = ((QuestionCatalog2) this.owner.owner.target)
				.getQuestion(rowIndex).getId();
		if (b)
		{
			// The contains check keeps each id at most once, so SaveSelectionAction writes no
			// duplicates.
			if (!this.owner.selected.contains(q))
			{
				this.owner.selected.add(q);
			}
		}
		else
		{
			// Boxing to Integer selects remove(Object). Passing the int q would call remove(int)
			// and drop an entry by position instead.
			this.owner.selected.remove(Integer.valueOf(q));
		}
	}

	@Override
	public final Object getValue(final int row)
	{
		return this.owner.selected.contains(((QuestionCatalog2) this.owner.owner.target)
				.getQuestion(row).getId());
	}
}
