/*
 * Supplies a read-only Integer column of the evaluations table that shows, for each row, the count
 * held in that evaluation's answerCount.
 */
package SourceFile;

final class AnsweredQuestionsColumn extends TableColumn2
{
  private EvaluationTableModel model;
  
  /**
   * Private, so code outside the class can build the column only through the byte-taking
   * constructor, which ignores its byte argument.
   */
  private AnsweredQuestionsColumn(final EvaluationTableModel argModel)
  {
    super();
    
    model = argModel;
  }
  
  // Zugriff für das Tabellenmodell
  AnsweredQuestionsColumn(final EvaluationTableModel argModel, final byte unused)
  {
    this(argModel);
  }
  
  public final String getTitle()
  {
    return "Beantwortete Fragen";
  }
  
  public final Class getType()
  {
    return Integer.class;
  }
  
  public final int getDefaultWidth()
  {
    return 20;
  }
  
  public final Object getValue(final int idx)
  {
    Evaluation eval = model.getEvaluation(idx);
    
    return eval.answerCount.getCount();
  }
}
