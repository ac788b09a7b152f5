/*
 * Panel for one question catalog that lists its questions in a CodeplanQuestionTableModel for
 * editing code plan values. The model starts empty and is filled by reloadData, which the
 * constructor calls; questions of a shuffled catalog are shown read-only.
 */
package SourceFile;

import java.util.List;
import java.util.Vector;

final class SpssUserIdPanel extends SelectableItemPanel
{
  private CodeplanQuestionTableModel tableModel;

  public SpssUserIdPanel(QuestionCatalog data)
  {
    super(data);
    this.reloadData();
  }

  /**
   * Goes through getTableModel, which the constructor has not run yet. Shuffled catalogs are loaded
   * read-only.
   */
  public final void reloadData()
  {
    ((CodeplanQuestionTableModel) getTableModel()).setItems(data.getQuestions(), !data.shuffle);
  }

  public final BaseTableModel getTableModel()
  {
    if (tableModel == null)
    {
      // The editable flag is fixed when the model is first created: it is true only for a
      // non-null, non-shuffled catalog.
      tableModel = new CodeplanQuestionTableModel(new Vector(),
          data != null && !data.shuffle);
    }
    return tableModel;
  }

  protected final String getTitle()
  {
    return "SPSS";
  }

  public final String getMenuText()
  {
    return "User-IDs festlegen";
  }

  final List getSingleActions()
  {
    return null;
  }
}
