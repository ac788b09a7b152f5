/*
 * Filtered table model of mail templates with a single name column. setRows copies the given
 * vector's elements into the model's own vector and caches the row count that getRowCount returns.
 */
package SourceFile;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MailTemplateTableModel
  extends AbstractFilteredTableModel
{
  public MailTemplateTableModel(Vector rows)
  {
    setRows(rows);
  }
  
  @Override
  public final String getModelName()
  {
    return "de.talvano.zensus.gui.views.TableModelMailTemplates";
  }
  
  @Override
  public int getRowCount()
  {
    return rowCount;
  }
  
  public final void setRows(Vector rows)
  {
    // The field has no initializer, so the vector is created here on the first call, which comes
    // from the constructor.
    if (this.rows == null) {
      this.rows = new Vector();
    }
    this.rows.clear();
    this.rows.addAll(rows);
    // The cached count is updated only here.
    rowCount = this.rows.size();
  }
  
  final MailTemplate getRow(int row)
  {
    return (MailTemplate)rows.get(row);
  }
  
  @Override
  public final TableColumn2[] getColumnDefinitions()
  {
    // Columns are built on the first request and the same array is returned afterwards.
    if (columns == null) {
      columns = new TableColumn2[] { new TemplateNameColumn(this, (byte) 0) };
    }
    return columns;
  }
  
  private Vector rows;
  private int rowCount;
  private TableColumn2[] columns;
  private static final Logger LOG = Logger.getLogger(MailTemplateTableModel.class);
  
  @Override
  protected final List getRows()
  {
    return rows;
  }
  
  @Override
  public final Object getRowValue(int row)
  {
    return getRow(row);
  }
}
