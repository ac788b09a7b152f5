/*
 * Table model for a catalog's questions, with text, type and code plan value columns, plus a
 * second-scale code plan column when the DUAL_ANSWER_RANGE feature is on.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.Collection;

public final class CodeplanQuestionTableModel extends QuestionTableModelBase
{
  private TableColumn2[] columns;

  public CodeplanQuestionTableModel(final Collection data, final boolean enabled)
  {
    super(data, enabled);
  }

  public final String getModelName()
  {
    return "de.talvano.zensus.gui.views.CodeplanQCQuestionTableModel";
  }

  public final TableColumn2[] getColumns()
  {
    // The column array is built once, and the feature flag is read only on this first call, so a
    // later change to the flag does not alter the columns.
    if (columns == null)
    {
      if (Initializer.isFeatureEnabled(Feature.DUAL_ANSWER_RANGE))
      {
        columns = new TableColumn2[] {
            new QuestionTextColumn(this),
            new QuestionTypeColumn(this),
            new CodeplanValueColumn(this),
            new CodeplanSecondScaleColumn(this) };
      }
      else
      {
        columns = new TableColumn2[] {
            new QuestionTextColumn(this),
            new QuestionTypeColumn(this),
            new CodeplanValueColumn(this) };
      }
    }
    return columns;
  }
}
