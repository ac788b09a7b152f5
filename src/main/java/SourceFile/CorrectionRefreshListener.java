/*
 * Uses the trimmed text from the number dialog as the override value for the dialog's question id,
 * passing null when the field is blank. It then shows all annotations again.
 */
package SourceFile;

final class CorrectionRefreshListener implements Refreshable2
{
  private RecoReviewPanel panel;

  CorrectionRefreshListener(RecoReviewPanel p_panel)
  {
    panel = p_panel;
  }

  @Override
  public final void refresh()
  {
    String l_text = panel.numberDialog.questionId;
    String l_input = panel.numberDialog.textField.getText().trim();
    if(l_input.isEmpty())
    {
      l_input = null;
    }
    panel.setOverrideValue(l_text, l_input);
    panel.imagePanel.setAnnotationVisibility(AnnotationVisibility.ALL_ANNOTATIONS);
  }
}
