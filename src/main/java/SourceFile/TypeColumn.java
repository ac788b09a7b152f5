/*
 * Table column that shows the type field of the record at each row, typed as String.
 */
package SourceFile;

final class TypeColumn extends TableColumn2
{
	private ChooseIvdTableModel model;

	TypeColumn(ChooseIvdTableModel model)
	{
		this.model = model;
	}
	
	@Override
	public String getTitle()
	{
		return "Typ";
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
		return d.type;
	}
}
