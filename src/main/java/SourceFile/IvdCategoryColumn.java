/*
 * Read-only column that, for each row, shows the category field of the event record the shared
 * ChooseIvdTableModel holds at that row.
 */
package SourceFile;

final class IvdCategoryColumn extends TableColumn2
{
	private ChooseIvdTableModel model;

	IvdCategoryColumn(ChooseIvdTableModel model)
	{
		this.model = model;
	}

	@Override
	public String getTitle()
	{
		return "Kategorie";
	}

	@Override
	public Class getType()
	{
		return String.class;
	}

	/**
	 * Shows the event record's category as a string.
	 */
	@Override
	public Object getValue(int row)
	{
		EventRecord d = model.getRow(row);
		return d.category;
	}

}
