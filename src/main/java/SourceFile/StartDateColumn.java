package SourceFile;

import java.util.Date;

/**
 * Start date of an evaluation: the first day of its period (see EndDateColumn for the end).
 */
public final class StartDateColumn extends TableColumn2
{
  private EvaluationTableModel model;

  protected StartDateColumn(final EvaluationTableModel argModel)
  {
    super();

    model = argModel;
  }

  @Override
  public final String getTitle()
  {
    return "Startdatum";
  }

  @Override
  public final Class getType()
  {
    return Date.class;
  }

  @Override
  public final int getDefaultWidth()
  {
    return 60;
  }

  /**
   * The period's start date, or null for an evaluation without a period.
   */
  @Override
  public final Object getValue(final int rowIndex)
  {
    GlobalEvaluation period = model.getEvaluation(rowIndex).getEnvironment();
    return period == null ? null : period.getFromDate();
  }
}
