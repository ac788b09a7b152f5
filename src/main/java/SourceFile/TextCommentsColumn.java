/*
 * Integer column counting an evaluation's text comments; it serves either the evaluations table or
 * the projects table, depending on which constructor built it.
 */
package SourceFile;

public final class TextCommentsColumn extends TableColumn2
{
  private EvaluationTableModel model;

  /** Set instead of model when the column is part of the projects table. */
  private ProjectsTableModel projects;
  
  protected TextCommentsColumn(final EvaluationTableModel argModel)
  {
    super();
    
    model = argModel;
  }

  TextCommentsColumn(final ProjectsTableModel projects)
  {
    super();

    this.projects = projects;
  }
  
  @Override
  public final String getTitle()
  {
    return "Textkommentare";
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
  public final Object getValue(final int rowIndex)
  {
    // projects is used when it is set, otherwise the evaluations model is used; each constructor
    // sets only one of the two fields.
    Evaluation eval = projects != null ? projects.getRow(rowIndex) : model.getEvaluation(rowIndex);
    
    return eval.countComments(true, false);
  }
}
