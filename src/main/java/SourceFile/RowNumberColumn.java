/*
 * Double column showing, for each evaluation row, the points earned on the question at a fixed
 * index. Each column owns a HighlightRenderer registered with ExamPerspective and updates it for
 * the requested row before returning it.
 */
package SourceFile;

import javax.swing.table.TableCellRenderer;

public final class RowNumberColumn extends TableColumn2
{
  protected RowNumberColumn(EvalTableModel model, int item)
  {
    this.model = model;
    index = item;
    renderer = new HighlightRenderer(model, item);
    ExamPerspective.registerListener(renderer);
  }
  
  @Override
  public final String getTitle()
  {
    // One-based title, e.g. index 0 is shown as "1".
    return String.valueOf(index + 1);
  }
  
  @Override
  public final Class getType()
  {
    return Double.class;
  }
  
  @Override
  public final int getDefaultWidth()
  {
    return 34;
  }
  
  @Override
  public final int getPageSize()
  {
    // The page size equals the default width of 34.
    return getDefaultWidth();
  }
  
  @Override
  public final boolean isSelectable()
  {
    return false;
  }
  
  @Override
  public final Object getValue(int row)
  {
    Course2 evaluation = model.getRow(row);
    // A null row or a row without answers gives NaN.
    if ((evaluation == null) || (!evaluation.hasAnyAnswers())) {
      return Double.NaN;
    }
    Question3 rowItem = model.findSolution(evaluation, index);
    // With KLAUS_ILIAS_IMPORT enabled, free-text items use their own free-text points, and a null
    // result gives NaN instead of being unboxed.
    if ((de.talvano.zensus.Initializer.isFeatureEnabled(Feature.KLAUS_ILIAS_IMPORT)) && (rowItem.isFreeText()))
    {
      Integer ptNr = ResultCalculator.getFreeTextPoints(rowItem, evaluation);
      if (ptNr == null) {
        return Double.NaN;
      }
      return Question3.fromMilli(ptNr.intValue());
    }
    Integer points = ResultCalculator.getPoints(evaluation, rowItem);
    return Question3.fromMilli(points.intValue());
  }
  
  @Override
  public final TableCellRenderer getRenderer(int row)
  {
    // The single renderer is changed for each requested row, so it reflects the row of the latest
    // call.
    HighlightRenderer.updateForColumn(renderer, row);
    return renderer;
  }
  
  private HighlightRenderer renderer;
  int index;
  private EvalTableModel model;
}
