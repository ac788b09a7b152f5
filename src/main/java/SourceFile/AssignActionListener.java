/*
 * Passes each action event from the degree assignment's radio buttons on to the callback's
 * refresh7 and ignores the event's contents.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AssignActionListener implements ActionListener {
  private DegreeCourseAssignment parent;
  private Refreshable callback;

  AssignActionListener(DegreeCourseAssignment i, Refreshable listener) {
    parent = i;
    callback = listener;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    callback.refresh7();
  }
}
