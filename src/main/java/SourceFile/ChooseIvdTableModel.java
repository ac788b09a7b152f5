/*
 * Backs the course choice table: rows is the list of records shown, and selected is the set of
 * records the user has checked. The set is kept apart from the rows, so replacing rows leaves the
 * checks in place. Every column receives this model and reads its record through getRow, and the
 * select and deselect methods change only the set.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class ChooseIvdTableModel extends BaseTableModel
{
	/**
	 * Membership follows the records' equals and hashCode, so adding a record twice has no effect.
	 */
	HashSet selected = new HashSet();

	List rows;
	HashMap kvvLookup;

	@Override
	public String getModelName()
	{
		return "de.talvano.zensus.exchange.campusnet.ChooseIvdTableModel";
	}

	@Override
	public TableColumn2[] getColumnDefinitions()
	{
		List result = new ArrayList();
		result.add(new SelectionColumn(this));
		result.add(new KvvIdColumn(this));
		result.add(new NameColumn(this));
		result.add(new IvdCategoryColumn(this));
		result.add(new TypeColumn(this));
		result.add(new KvvIdDetailColumn(this));
		result.add(new ParticipantsColumn(this));
		result.add(new CampusNetIdColumn(this));
		// The study program column exists only when that feature is on, so the table has eight or
		// nine columns.
		if (Initializer.isFeatureEnabled(Feature.STUDIENGAENGE))
		{
			result.add(new StudyProgramColumn(this));
		}

		return (TableColumn2[]) (result.toArray(new TableColumn2[result.size()]));
	}

	@Override
	public int getRowCount()
	{
		// No rows are assigned until reloadData runs, so the table starts empty.
		if (rows == null)
		{
			return 0;
		}
		else
		{
			return rows.size();
		}
	}

	public EventRecord getRow(int row)
	{
		return (EventRecord)rows.get(row);
	}

	public void selectRows(List rows)
	{
		for (Iterator it = rows.iterator(); it.hasNext(); )
		{
			selected.add(it.next());
		}
	}

	public void deselectRows(List rows)
	{
		for (Iterator it = rows.iterator(); it.hasNext(); )
		{
			selected.remove(it.next());
		}
	}
	
	@Override
	public Object getRowValue(int rowIndex)
	{
		return getRow(rowIndex);
	}
}
