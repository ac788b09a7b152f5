package SourceFile;

final class CategoryColumn2 extends TableColumn2
{
	private ChooseIvdTableModel model;

	CategoryColumn2(ChooseIvdTableModel model)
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
