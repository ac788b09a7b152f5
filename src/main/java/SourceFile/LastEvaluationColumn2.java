/*
 * Non-sortable column showing when and how a row's evaluation last received raw data, as a
 * DatedText built from rawDataTiming's timestamp and mode.
 */
package SourceFile;

import java.util.Date;

public final class LastEvaluationColumn2 extends TableColumn2
{
  private EvaluationTableModel model;
  
  public LastEvaluationColumn2(final EvaluationTableModel argModel)
  {
    super();
    
    model = argModel;
  }
  
  @Override
  public final String getTitle()
  {
    return "Zeitpunkt und Art der letzten Bewertung";
  }
  
  @Override
  public final Class getType()
  {
    return DatedText.class;
  }
  
  @Override
  public final boolean isSortable()
  {
    return false;
  }
  
  @Override
  public final Object getValue(final int rowIndex)
  {
    final Date lastEvaluation = model.getEvaluation(rowIndex).rawDataTiming.getTimestamp();
    final EvaluationSource evalType = model.getEvaluation(rowIndex).rawDataTiming.getMode();
    
    // The template starts as {0} for the date; when there is no timestamp it is replaced by the
    // literal n/a, so a null date in PAPER mode gives n/a, Papier.
    String template = "{0}";
    if (lastEvaluation == null)
      template = "n/a";
    
    if (evalType == null)
      return new DatedText(lastEvaluation, template + ", n/a", true);
    // Only ONLINE gets the Online suffix; every other non-null mode, including PAPER, STRAY_PAPER
    // and ALL, is labelled Papier.
    if (evalType == EvaluationSource.ONLINE)
      return new DatedText(lastEvaluation, template + ", Online", true);
    else
      return new DatedText(lastEvaluation, template + ", Papier", true);
  }
}
