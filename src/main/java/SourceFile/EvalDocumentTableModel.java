/*
 * Table model listing the EvalImage rows of one evaluation, limited by an ImageType filter.
 * FileSizeColumn2 and OrderColumn read the package-visible rows list directly by index. refresh
 * reloads the rows from EvalImage.loadAll and then notifies listeners.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

public final class EvalDocumentTableModel extends BaseTableModel
{
  /**
   * Within this class the list is cleared and refilled in place rather than replaced, so the
   * columns keep a valid reference to it.
   */
  List rows;
  
  private Evaluation evaluation;
  private ImageType filter;
  
  private TableColumn2[] columns;
  
  EvalDocumentTableModel(final Evaluation argEvaluation, final ImageType argFilter)
  {
    evaluation = argEvaluation;
    filter = argFilter;
    
    rows = new ArrayList();
    
    refresh();
  }
  
  @Override public final String getModelName()
  {
    return "de.talvano.zensus.gui.views.TableModelEvalDocuments";
  }
  
  final void refresh()
  {
    reload();
    // Fired after reload, so listeners that query getRowCount see the new size.
    fireTableDataChanged();
  }
  
  private void reload()
  {
    rows.clear();
    rows.addAll(EvalImage.loadAll(evaluation, filter));
  }
  
  @Override public final TableColumn2[] getColumnDefinitions()
  {
    // Built on the first call and cached; all four columns take this model as their data source.
    if (columns == null)
    {
      columns = new TableColumn2[]
      {
          new EvalDocumentExtensionColumn(this),
          new EvalDocumentNameColumn(this),
          new OrderColumn(this),
          new FileSizeColumn2(this),
      };
    }
    
    return columns;
  }
  
  @Override public final int getRowCount()
  {
    return rows.size();
  }
  
  @Override public final Object getRowValue(final int idx)
  {
    return rows.get(idx);
  }
}
