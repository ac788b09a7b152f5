/*
 * Read-only Double column showing, for each evaluation row, the score computed with
 * EvalTableModel.NEGATIVE_RULE and converted by Question3.fromMilli. It has a fixed width of 80,
 * is not sortable and uses the model's shared renderer.
 */
package SourceFile;

import javax.swing.table.TableCellRenderer;

public final class NegativePointsColumn extends TableColumn2
{
  protected NegativePointsColumn(EvalTableModel model)
  {
    this.model = model;
  }
  
  @Override
  public final String getTitle()
  {
    return Messages.getDefaultMessage("klausresult.sum.negative.points", new Object[0]);
  }
  
  @Override
  public final Class getType()
  {
    return Double.class;
  }
  
  @Override
  public final int getWidth()
  {
    return 80;
  }
  
  @Override
  public final boolean isSortable()
  {
    return false;
  }
  
  @Override
  public final Object getValue(int row)
  {
    Course2 evaluation = model.getRow(row);
    // Rows without any answers return NaN rather than a zero score.
    if (!evaluation.hasAnyAnswers()) {
      return Double.NaN;
    }
    // The Integer score is converted by Question3.fromMilli; a null score would throw at intValue.
    Integer points = ResultCalculator.scoreWith(evaluation, EvalTableModel.NEGATIVE_RULE);
    return Question3.fromMilli(points.intValue());
  }
  
  @Override
  public final TableCellRenderer getRenderer(int row)
  {
    return EvalTableModel.renderer;
  }
  
  private EvalTableModel model;
}
