/*
 * Calls the callback's refresh7 each time execute runs, which happens when
 * DegreeCourseAssignment's course list changes.
 */
package SourceFile;

final class AssignChangeListener implements ActionCallback {
  private Refreshable callback;
  private DegreeCourseAssignment parent;

  AssignChangeListener(DegreeCourseAssignment i, Refreshable listener) {
    parent = i;
    callback = listener;
  }

  @Override
  public final void execute() {
    callback.refresh7();
  }
}
