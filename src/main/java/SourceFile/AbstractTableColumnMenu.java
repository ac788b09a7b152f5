package SourceFile;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * Popup menu for selecting the visible columns of a table.
 */

public abstract class AbstractTableColumnMenu implements ActionListener
{
	private static final Logger LOG = Logger.getLogger(AbstractTableColumnMenu.class);
	
	private JPopupMenu popupMenu;
	protected BaseTableModel columnSource;
	protected TableColumnModel columnModel; // the model used by the JTable itself
	protected String tableName;
	private List extraMenuItems;
	private boolean exportable; // Flag whether the table can be exported.
	private boolean saveable;
	
	protected abstract ColumnSet getColumns();
	
	protected AbstractTableColumnMenu(String tableName,
		BaseTableModel columnSource, TableColumnModel columnModel,
		boolean exportable, boolean saveable, List extraMenuItems)
	{
		this.columnSource = columnSource;
		this.columnModel = columnModel;
		this.tableName = tableName;
		this.extraMenuItems = extraMenuItems;

		if (exportable && tableName.length() > 72)
		{
			LOG.error("Table name too long for file locator user pref key: " + tableName);
			if (DialogUtils.isBusy())
			{
				DialogUtils.showMessage("Table name too long for file locator user pref key: " + tableName);
			}
		}

		this.exportable = exportable;
		this.saveable = saveable;

		/* create popup menu */
		this.popupMenu =
				new JPopupMenu(Messages.getDefaultMessage("generic.mt.select.columns", new Object[0]));
		rebuildMenu();
	}

	public ArrayList entries = new ArrayList();

	public final void rebuildMenu()
	{
		popupMenu.removeAll();

		if (saveable)
		{
			JMenuItem mi =
					new JMenuItem(Messages.getDefaultMessage("generic.mi.save.column.selection", new Object[0]));
			mi.addActionListener(new ButtonListener(this));
			popupMenu.add(mi);
		}

		/* add menu item to export the table */
		if (exportable)
		{ 
			JMenuItem mi =
					new JMenuItem(Messages.getDefaultMessage("generic.mi.export.table", new Object[0]));
			mi.addActionListener(new ColumnSetDialogListener(this));
			popupMenu.add(mi);
		}

		/* Add the menu items provided by the creator */
		if (extraMenuItems != null)
		{
			for (Iterator iterator = extraMenuItems.iterator();
					iterator.hasNext();)
			{
				JMenuItem jMenuItem = (JMenuItem) iterator.next();

				popupMenu.add(jMenuItem);
			}
		}

		popupMenu.add(new JSeparator(SwingConstants.HORIZONTAL));

		TableColumn2[] columns = columnSource.getColumnDefinitions();
		boolean[] visibleFlags = columnSource.getVisibleFlags();

		for (int i = 0; i < columns.length; i++)
		{
			TableColumn2 column = columns[i];

			if (column.isSelectable())
			{
				JCheckBoxMenuItem cmi = new JCheckBoxMenuItem(column.getTitle());
				cmi.setSelected(visibleFlags[i]);
				cmi.addActionListener(new ColumnMenuToggleListener(this, column, cmi));
				popupMenu.add(cmi);
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		showAt((Component) e.getSource(), 0, 0);
	}

	/**
	 * Show the context menu at the given component & relative offset
	 * 
	 * @param component the component to base the relative points on
	 * @param x the x coordinate for the popup menu to appear
	 * @param y the y coordinate for the popup menu to appear
	 */
	public final void showAt(final Component component, final int x, final int y) {
		popupMenu.show(component, x, y);
	}

}
