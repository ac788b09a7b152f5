/*
 * Question list view that shows each catalog in a SpssUserIdPanel for editing code plan values.
 */
package SourceFile;

public final class CodeplanQCQuestionView extends QuestionListView
{
  public CodeplanQCQuestionView(final ContentPanelBase designer)
  {
    super(designer);
  }

  protected final SelectableItemPanel createPanel(final QuestionCatalog data)
  {
    return new SpssUserIdPanel(data);
  }
}
