/*
 * Table column that shows a record's study programs as one text, with the entries of its degrees
 * joined by a comma and a space.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Collection;

final class StudyProgramColumn extends TableColumn2
{
	private ChooseIvdTableModel model;

	StudyProgramColumn(ChooseIvdTableModel model)
	{
		this.model = model;
	}

	@Override
	public String getTitle()
	{
		return "Studiengänge";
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
		return Stuff.join((Collection) d.degrees, ", ");
	}


}
