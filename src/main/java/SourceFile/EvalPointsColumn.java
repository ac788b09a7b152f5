/*
 * Column of an EvalTableModel showing the total points of each row's course as a Double, drawn
 * with the model's shared static renderer.
 */
package SourceFile;

import javax.swing.table.TableCellRenderer;

public final class EvalPointsColumn extends TableColumn2
{
  protected EvalPointsColumn(EvalTableModel model)
  {
    this.model = model;
  }
  
  @Override
  public final String getTitle()
  {
    return Messages.getDefaultMessage("gradecolums.points", new Object[0]);
  }
  
  @Override
  public final Class getType()
  {
    return Double.class;
  }
  
  @Override
  public final int getDefaultWidth()
  {
    return 50;
  }
  
  @Override
  public final Object getValue(int row)
  {
    Course2 evaluation = model.getRow(row);
    // A course without any answers shows NaN rather than a number, which keeps it apart from a
    // real total of zero.
    if (!evaluation.hasAnyAnswers()) {
      return Double.NaN;
    }
    // intValue drops any fraction of the total before Question3.fromMilli converts it.
    return Question3.fromMilli(ResultCalculator.getTotalPoints(evaluation).intValue());
  }
  
  @Override
  public final TableCellRenderer getRenderer(int row)
  {
    return EvalTableModel.renderer;
  }
  
  private EvalTableModel model;
}
