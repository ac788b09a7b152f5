/*
 * Table column for each record's participants value; unlike the text columns here, it declares
 * Integer as its type.
 */
package SourceFile;

final class ParticipantsColumn extends TableColumn2
{
	private ChooseIvdTableModel model;

	ParticipantsColumn(ChooseIvdTableModel model)
	{
		this.model = model;
	}
	
	@Override
	public String getTitle()
	{
		return "Teilnehmende";
	}
	
	@Override
	public Class getType()
	{
		return Integer.class;
	}
	
	@Override
	public Object getValue(int row)
	{
		EventRecord d = model.getRow(row);
		return d.participants;
	}
}
