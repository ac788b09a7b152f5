/*
 * Table column that shows each listed record's campusNetId as text, read from the model's row at
 * the requested index.
 */
package SourceFile;

final class CampusNetIdColumn extends TableColumn2
{
	private ChooseIvdTableModel model;

	CampusNetIdColumn(ChooseIvdTableModel model)
	{
		this.model = model;
	}
	
	/**
	 * This column cannot be sorted.
	 */
	@Override
	public boolean isSortable()
	{
		return false;
	}
	
	@Override
	public String getTitle()
	{
		return "CampusNet-Id";
	}
	
	@Override
	public Class getType()
	{
		return String.class;
	}
	
	@Override
	public Object getValue(int row)
	{
		EventRecord d = model.getRow(row);
		return d.campusNetId;
	}
}
