package SourceFile;

/**
 * Calls the callback's refresh7 each time execute runs, which happens when LanguageAssignment's
 * language list changes.
 */
final class LanguageAssignmentChangeListener implements ActionCallback {
  private Refreshable callback;
  private LanguageAssignment parent;

  LanguageAssignmentChangeListener(LanguageAssignment i, Refreshable listener) {
    parent = i;
    callback = listener;
  }

  @Override
  public final void execute() {
    callback.refresh7();
  }
}
