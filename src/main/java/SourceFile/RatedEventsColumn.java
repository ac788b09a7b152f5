/*
 * Non-sortable column counting the courses of a row's evaluation that have any answers.
 */
package SourceFile;

import java.util.List;

public final class RatedEventsColumn extends TableColumn2
{
  private EvaluationTableModel model;
  
  protected RatedEventsColumn(final EvaluationTableModel argModel)
  {
    super();
    
    model = argModel;
  }
  
  @Override
  public final String getTitle()
  {
    return "Bewertete Veranstaltungen";
  }
  
  @Override
  public final Class getType()
  {
    return Integer.class;
  }
  
  @Override
  public final boolean isSortable()
  {
    return false;
  }
  
  @Override
  public final int getDefaultWidth()
  {
    return 40;
  }
  
  @Override
  public final Object getValue(final int rowIndex)
  {
    Evaluation eval = model.getEvaluation(rowIndex);
    
    int count = 0;
    // Course2.findAll is called again for every cell value requested; an empty result gives 0.
    for (Course2 course : (List<Course2>) Course2.findAll(eval))
    {
      if (course.hasAnyAnswers())
        ++count;
    }
    return count;
  }
}
