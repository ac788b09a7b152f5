/*
 * Integer column showing how many evaluations of one EvaluationSource kind a row's Evaluation
 * holds, using countByType; the same kind also chooses the title.
 */
package SourceFile;

public final class EvaluationSourceCountColumn extends TableColumn2
{
  private EvaluationSource kind;
  /**
   * Used here only as the result of isSortable; EvaluationTableModel passes true for ALL and false
   * for the other three kinds.
   */
  private boolean visible;
  private EvaluationTableModel owner;
  
  public EvaluationSourceCountColumn(final EvaluationTableModel argOwner, final boolean argVisible, final EvaluationSource argKind)
  {
    super();
    
    owner = argOwner;
    visible = argVisible;
    kind = argKind;
  }
  
  @Override
  public final String getTitle()
  {
    switch (kind)
    {
      case ALL:
        return "Bewertungen";
      case ONLINE:
        return "Online-Bewertungen";
      case PAPER:
        return "Papier-Bewertungen";
      case STRAY_PAPER:
        return "Einzelseiten";
      default:
        // Reached only for an EvaluationSource constant not listed above; a column of that kind
        // throws when its title is requested.
        throw new IllegalStateException();
    }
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
    return visible;
  }
  
  @Override
  public final Object getValue(final int rowIndex)
  {
    return owner.getEvaluation(rowIndex).countByType(kind);
  }
}
