/*
 * Column of an EvalTableModel, default width 50, built through the package-private constructor
 * that delegates to the private one; getValue hands each row's course to Application for the text
 * shown.
 */
package SourceFile;

/**
 * Permutation name of each row, or the "none" text chosen by Application.
 */
final class EvalPermutationColumn extends TableColumn2
{
  private EvalPermutationColumn(EvalTableModel model)
  {
    this.model = model;
  }
  
  @Override
  public final String getTitle()
  {
    return Messages.getDefaultMessage("klausresult.tc.permutation", new Object[0]);
  }
  
  @Override
  public final Class getType()
  {
    return String.class;
  }
  
  @Override
  public final int getDefaultWidth()
  {
    return 50;
  }
  
  @Override
  public final Object getValue(int row)
  {
    Course2 evaluation = model.getRow(row);
    return Application.getPermutationNameOrNone(evaluation);
  }
  
  /**
   * The byte argument only gives this constructor its own signature; its value is not used.
   */
  EvalPermutationColumn(EvalTableModel model, byte unused)
  {
    this(model);
  }
  
  private EvalTableModel model;
}
