package SourceFile;

/**
 * Takes the number typed in the correction dialog as the override value of the question (an
 * empty input removes the override) and shows all annotations again.
 */
final class NumberDialogSubmitListener implements CompletionListener {
  private RecoReviewPanel panel;

  NumberDialogSubmitListener(RecoReviewPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void refresh() {
    NumberCorrectionDialog dialog = panel.numberDialog;
    String value = dialog.textField.getText().trim();
    panel.imagePanel.setAnnotationVisibility(AnnotationVisibility.ALL_ANNOTATIONS);
    panel.setOverrideValue(dialog.questionId, value.isEmpty() ? null : value);
  }
}
