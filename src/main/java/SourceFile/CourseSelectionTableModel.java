/*
 * Exposes the category state of a StudIpCourseSelectionPage to a JTable, with one row per entry in
 * its names list. Every call reads the page's lists and maps directly, so the table shows whatever
 * the page last rebuilt. A check-box edit goes straight into the page's selected map.
 */
package SourceFile;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

final class CourseSelectionTableModel extends AbstractTableModel {
  private StudIpCourseSelectionPage page;

  CourseSelectionTableModel( StudIpCourseSelectionPage page ) {
    this.page = page;
  }

  @Override
  public int getRowCount() {
    return page.names.size();
  }

  @Override
  public int getColumnCount() {
    return 3;
  }

  @Override
  public Object getValueAt( int rowIndex, int columnIndex ) {
    switch( columnIndex ) {
      case 0:
        // The row index is first turned into a category name; both the flag and the course list
        // are then looked up by that name.
        return page.selected.get( page.names.get( rowIndex ) );
      case 1:
        return page.names.get( rowIndex );
      case 2:
        return ((ArrayList) page.eventsByName.get( page.names.get( rowIndex ) )).size();
      default:
        throw new IllegalArgumentException();
    }
  }

  @Override
  public boolean isCellEditable( int rowIndex, int columnIndex ) {
    if( columnIndex == 0 ) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void setValueAt( Object aValue, int rowIndex, int columnIndex ) {
    // columnIndex is ignored; JTable only calls this for cells that isCellEditable allows, which
    // is column 0.
    page.selected.put( page.names.get( rowIndex ), (Boolean) aValue );
  }

  @Override
  public Class getColumnClass( int columnIndex ) {
    switch( columnIndex ) {
      case 0:
        // A Boolean column class makes JTable render and edit this column as check boxes.
        return Boolean.class;
      case 1:
        return String.class;
      case 2:
        return Integer.class;
      default:
        throw new IllegalArgumentException();
    }
  }

  @Override
  public String getColumnName( int column ) {
    switch( column ) {
      case 0:
        return "Import";
      case 1:
        return "Name";
      case 2:
        return "Anzahl Veranstaltungen";
      default:
        throw new IllegalArgumentException();
    }
  }
}
