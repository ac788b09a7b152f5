/*
 * Read-only Double column showing, for each evaluation row, the points for one question block. It
 * is titled with the block's getName15 value, has a width of 50, is not sortable and uses the
 * model's shared renderer.
 */
package SourceFile;

import javax.swing.table.TableCellRenderer;

final class QuestionnairePointsColumn extends TableColumn2
{
  private QuestionnairePointsColumn(EvalTableModel model, QuestionBlock group)
  {
    this.model = model;
    questionnaire = group;
  }
  
  @Override
  public final String getTitle()
  {
    return questionnaire.getName15();
  }
  
  @Override
  public final Class getType()
  {
    return Double.class;
  }
  
  @Override
  public final int getWidth()
  {
    return 50;
  }
  
  @Override
  public final boolean isSortable()
  {
    return false;
  }
  
  @Override
  public final Object getValue(int row)
  {
    Course2 eval = model.getRow(row);
    // Rows without any answers return NaN rather than zero.
    if (!eval.hasAnyAnswers()) {
      return Double.NaN;
    }
    // The block's Integer points are converted by Question3.fromMilli; a null result would throw
    // at intValue.
    return Question3.fromMilli(ResultCalculator.getPointsForGroup(eval, questionnaire).intValue());
  }
  
  @Override
  public final TableCellRenderer getRenderer(int row)
  {
    return EvalTableModel.renderer;
  }
  
  /**
   * Package-visible constructor that calls the private one; the byte argument is ignored.
   */
  QuestionnairePointsColumn(EvalTableModel model, QuestionBlock group, byte unused)
  {
    this(model, group);
  }
  
  private EvalTableModel model;
  private QuestionBlock questionnaire;
}
