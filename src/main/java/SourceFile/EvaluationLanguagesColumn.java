/*
 * Read-only column of an EvaluationTableModel listing each evaluation's languages as one
 * comma-separated text, default width 120.
 */
package SourceFile;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class EvaluationLanguagesColumn extends TableColumn2
{
  private EvaluationTableModel model;
  
  public EvaluationLanguagesColumn(final EvaluationTableModel argModel)
  {
    super();
    
    model = argModel;
  }
  
  @Override
  public final String getTitle()
  {
    return "Sprachen";
  }
  
  @Override
  public final Class getType()
  {
    return String.class;
  }
  
  @Override
  public final int getDefaultWidth()
  {
    return 120;
  }
  
  @Override
  public final Object getValue(final int rowIndex)
  {
    Evaluation eval = model.getEvaluation(rowIndex);
    
    List<String> languages = eval.getLanguages();
    // StringUtils.join gives null for a null list and an empty string for an empty one; the
    // languages "de" and "en" give "de, en".
    return StringUtils.join(languages, ", ");
  }
}
