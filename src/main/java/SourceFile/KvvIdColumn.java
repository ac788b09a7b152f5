/*
 * Table column that shows each row's kvvId as text, read from the record at that index in the
 * model.
 */
package SourceFile;

final class KvvIdColumn extends TableColumn2
{
	private ChooseIvdTableModel model;

	KvvIdColumn(ChooseIvdTableModel model)
	{
		this.model = model;
	}

	@Override
	public String getTitle()
	{
		return "KVV-Id";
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
		return d.kvvId;
	}
}
