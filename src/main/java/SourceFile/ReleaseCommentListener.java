/*
 * Releases the comment shown in CommentReleasePanel with the text as edited in its text area, then
 * drops it from the queue and shows the next one.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReleaseCommentListener implements ActionListener
{
  private CommentReleasePanel panel;

  ReleaseCommentListener(CommentReleasePanel panel)
  {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent e)
  {
    Comment currentComment = panel.getCurrentComment();
    // Loads the comment's data before its clearance field is written directly.
    currentComment.ensureLoaded();
    currentComment.data.clearance = Boolean.TRUE;
    // Flags the change made on the field directly, which is separate from setText.
    currentComment.markDirty();
    currentComment.setText(panel.textArea.getText());
    currentComment.save();
    MessageBus.reportInfo(currentComment.getText() + " wurde freigegeben.");
    // The released comment is the first element, so index 0 is removed.
    panel.comments.remove(0);
    panel.refreshView();
  }
}
