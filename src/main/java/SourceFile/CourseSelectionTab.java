/*
 * Table view of the import records that keeps a ChooseIvdTableModel in step with the shared
 * ImportData2. reloadData points the model at data.selected and data.lecturers. The select and
 * deselect methods feed item lists into the model's checked set, and getSelectedRows reads the
 * checks back. The model is created lazily by getTableModel, which must run before the other
 * methods use the model field.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

final class CourseSelectionTab extends AbstractTableView
{
	ChooseIvdTableModel model;
	ImportData2 data;

	@Override
	public boolean isSortingEnabled()
	{
		return true;
	}

	@Override
	public String getTitle()
	{
		return "";
	}

	@Override
	public String getId()
	{
		return "";
	}

	@Override
	public String getName6()
	{
		return "";
	}

	@Override
	public AbstractModelEditor getEditModel()
	{
		return null;
	}

	@Override
	public List getViewList()
	{
		return null;
	}

	@Override
	public BaseTableModel getTableModel()
	{
		if (model == null)
		{
			model = new ChooseIvdTableModel();
		}
		return model;
	}

	@Override
	public DataChangeListener createSessionHandle()
	{
		return null;
	}

	@Override
	public void reloadData()
	{
		// The model shares this list itself rather than a copy, and its checked set is left as it
		// was.
		model.rows = data.selected;
		model.kvvLookup = data.lecturers;
	}

	public ArrayList getSelectedRows()
	{
		ChooseIvdTableModel m = model;
		ArrayList result = new ArrayList();
		// Goes in the model's list order, and a checked record that is no longer listed is not
		// returned.
		for (int i = 0; i < m.getRowCount(); i++)
		{
			EventRecord d = m.getRow(i);
			if (m.selected.contains(d))
			{
				result.add(d);
			}
		}
				
		return result;
	}

	public void selectAllMatching()
	{
		List rows = getAllItems();
		model.selectRows(rows);
	}

	public void deselectAllMatching()
	{
		List rows = getAllItems();
		model.deselectRows(rows);
	}

	public void selectCurrent()
	{
		List rows = createViewSwitcher();
		model.selectRows(rows);
	}

	// rows currently marked in the table, empty if none is marked
	private List createViewSwitcher()
	{
		List rows;
		if (table.getSelectedRow() >= 0)
		{
			if (table.getSelectedRowCount() == 1)
			{
				rows = new ArrayList();
				rows.add(getValue());
			}
			else
			{
				rows = getSelectedItems();
			}
		}
		else
		{
			rows = new LinkedList();
		}
		return rows;
	}

	public void deselectCurrent()
	{
		List rows = createViewSwitcher();
		model.deselectRows(rows);
	}

	@Override
	public List getMultiActions()
	{
		return new ArrayList();
	}

	ArrayList findByStudyProgram(String sp)
	{
		ArrayList result = new ArrayList();
		// Searches every listed record, checked or not, matching through the degrees collection's
		// contains.
		for (Iterator it = data.selected.iterator(); it.hasNext(); )
		{
			EventRecord d = (EventRecord)it.next();
			if (d.degrees.contains(sp))
			{
				result.add(d);
			}
		}
		return result;
	}

	@Override
	public void commitValue(Object value)
	{

	}

	@Override
	public void loadValue(Object value)
	{

	}
}
