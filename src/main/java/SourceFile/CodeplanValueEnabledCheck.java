/*
 * Marks a code plan cell as disabled only when the question both has its own code plan value and
 * already has a database id; in every other case the cell counts as enabled.
 */
package SourceFile;

final class CodeplanValueEnabledCheck implements DelegateCheck
{
  private int rowIndex;
  private CodeplanValueColumn column;

  CodeplanValueEnabledCheck(CodeplanValueColumn column, int rowIndex)
  {
    this.column = column;
    this.rowIndex = rowIndex;
  }

  public final boolean isEnabled()
  {
    Question2 question = column.tableModel.getQuestion(rowIndex);
    if (question.codePlanValue != null && question.getDbId()!=null)
    {
      return false;
    }
    return true;
  }
}
