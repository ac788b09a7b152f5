/*
 * Shows the three most recent entries in a fixed-size, disabled one-column table, newest on top.
 */
package SourceFile;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;

public final class RecentEntriesPanel {

	private JTable table;
	private DefaultTableModel tableModel;
	private static Dimension panelSize = new Dimension( 240, 80 );

	public final void addRecentEntry( String entry ) {
		// Null and blank entries are ignored.
		if ( entry == null || entry.trim().length() <= 0 ) {
			return;
		}
		// Requires createPanel to have run, since it creates the model. Rows shift down by one and
		// the oldest is dropped, so a, b, c plus d becomes d, a, b.
		for ( int i = 2; i > 0; i-- ) {
			String o = ( String ) tableModel.getValueAt( i - 1, 0 );
			tableModel.setValueAt( o, i, 0 );
		}
		tableModel.setValueAt( entry, 0, 0 );
		table.repaint();
	}

	public final JComponent createPanel() {
		// The table is built once. Later calls wrap the same table in a new scroll pane.
		if ( table == null ) {
			table = new JTable();
			table.setDefaultRenderer( Object.class, new ColoredCellRenderer( true ) );
			table.setEnabled( false );
			tableModel = new DefaultTableModel( new String[]{ "Zuletzt angelegt:" }, 3 );
			table.setModel( tableModel );
			for ( int i = 0; i < 3; i++ ) {
				// Rows start as empty strings rather than null.
				tableModel.setValueAt( "", i, 0 );
			}
		}
		JScrollPane scrollPane = UiFactory.createScrollPane( table, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
		scrollPane.setPreferredSize( panelSize );
		scrollPane.setMaximumSize( panelSize );
		scrollPane.setMinimumSize( panelSize );
		return scrollPane;
	}

	/**
	 * Shows the status of the last creation, e.g. how many entries were made, as newest entry.
	 */
	public final void showStatus( String message ) {
		addRecentEntry( message );
	}
}
