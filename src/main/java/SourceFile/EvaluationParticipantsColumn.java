/*
 * Read-only Integer column showing each evaluation's total number of participants, taken from its
 * participantCount object; sorting is turned off and the default width is 20.
 */
package SourceFile;

public final class EvaluationParticipantsColumn extends TableColumn2
{
  private EvaluationTableModel model;
  
  protected EvaluationParticipantsColumn(final EvaluationTableModel argModel)
  {
    super();
    
    model = argModel;
  }
  
  @Override
  public final String getTitle()
  {
    return "Gesamtanzahl Teilnehmende";
  }
  
  @Override
  public final Class getType()
  {
    return Integer.class;
  }
  
  @Override
  public final int getDefaultWidth()
  {
    return 20;
  }
  
  @Override
  public final boolean isSortable()
  {
    return false;
  }
  
  @Override
  public final Object getValue(int rowIndex)
  {
    Evaluation eval = model.getEvaluation(rowIndex);
    
    // The count is fetched again on every getValue call, so its cost is paid for each cell drawn.
    return eval.participantCount.getParticipantCount();
  }
}
