/*
 * Frozen, editable check box column through which the user checks records. Each value reports
 * whether the row's record is in the model's selected set, and each edit adds the record to that
 * set or removes it.
 */
package SourceFile;

final class SelectionColumn extends TableColumn2
{
	private ChooseIvdTableModel model;

	SelectionColumn(ChooseIvdTableModel model)
	{
		this.model = model;
	}
	
	@Override
	public boolean isSelectable()
	{
		return false;
	}
	
	@Override
	public boolean isFrozen()
	{
		return true;
	}
	
	@Override
	public Class getType()
	{
		return Boolean.class;
	}
	
	@Override
	public String getTitle()
	{
		return "Auswählen";
	}
	
	@Override
	public boolean isEditable()
	{
		return true;
	}
	
	@Override
	public void setRawValue(Object value, int rowIndex)
	{
		// The edited value must be a non-null Boolean, or the cast and unboxing fail.
		if (((Boolean)value).booleanValue())
		{
			model.selected.add(model.getRow(rowIndex));
		}
		else
		{
			model.selected.remove(model.getRow(rowIndex));
		}
	}
	
	@Override
	public Object getValue(int row)
	{
		EventRecord r = model.getRow(row);
		if (model.selected.contains(r))
		{
			return Boolean.TRUE;
		}
		else
		{
			return Boolean.FALSE;
		}
	}
}
