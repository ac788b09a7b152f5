/*
 * Decides for each row whether the second-scale code plan cell counts as enabled: a question that
 * is not scaled is disabled, and so is one that already has both a second code plan value and a
 * code plan number.
 */
package SourceFile;

final class CodeplanSecondScaleEnabledCheck implements DelegateCheck
{
  private int rowIndex;
  private CodeplanSecondScaleColumn column;

  CodeplanSecondScaleEnabledCheck(CodeplanSecondScaleColumn column, int rowIndex)
  {
    this.column = column;
    this.rowIndex = rowIndex;
  }

  public final boolean isEnabled()
  {
    if (!column.tableModel.getQuestion(rowIndex).isScaled())
    {
      return false;
    }

    ScaledQuestion2 scaledQuestion = column.tableModel.getQuestion(rowIndex).asScaled();

    if (scaledQuestion.codePlanValue2 != null && scaledQuestion.codePlanNumber != null)
    {
      return false;
    }

    return true;
  }
}
