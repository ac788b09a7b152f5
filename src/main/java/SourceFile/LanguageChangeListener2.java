package SourceFile;

/**
 * Refreshes through the callback whenever the chosen languages change.
 */
final class LanguageChangeListener2 implements ActionCallback {
  private Refreshable callback;
  private LanguageAssignment parent;

  LanguageChangeListener2(LanguageAssignment i, Refreshable listener) {
    parent = i;
    callback = listener;
  }

  @Override
  public final void execute() {
    callback.refresh7();
  }
}
