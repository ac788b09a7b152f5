/*
 * Table column that shows each row's record title as text, so the name the table lists is the
 * title field.
 */
package SourceFile;

final class NameColumn extends TableColumn2
{
	private ChooseIvdTableModel model;

	NameColumn(ChooseIvdTableModel model)
	{
		this.model = model;
	}
	
	@Override
	public String getTitle()
	{
		return "Name";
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
		return d.title;
	}
	

}
